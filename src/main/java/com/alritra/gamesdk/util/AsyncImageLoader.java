/*
 * Loads images into ImageViews through three layers: a memory map of soft references keyed by URL,
 * a disk file per URL under the cache directory, and a download on a shared pool of ten threads.
 * init must run before load, since it creates the maps, the in-flight URL set and the cache
 * directory. load first tags the view with an AsyncDrawable carrying the URL, and a later bitmap
 * is shown only if the view still carries that URL. downloadMaps lets one download serve every
 * view waiting on a URL, and threadSet keeps getDiskCache off files that are still being written.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类说明 使用方法 1、在activity中 asyncImageLoader = AsyncImageLoader.getInstance();
 * asyncImageLoader.init(this, "def_loading_hall_ic", "storePath"); 2、实现类 for
 * (i = 0; i < 3; i++) asyncImageLoader.load(imageView, url);
 *
 */
public class AsyncImageLoader {
    // 缓存Bitmap
    private HashMap<Object, SoftReference<Bitmap>> bitmapCache;
    // 任务集合，url为key
    private HashMap<String, Set<ImageView>> downloadMaps;
    // 默认图片的资源ID
    private String defaultResId;
    // 执行队列
    private static ExecutorService executorService = null;
    // 线程集合
    private Set<String> threadSet;
    private static AsyncImageLoader instance = null;
    private Context context;
    // 默认保存目录
    private static String defaultStorePath;
    // 缓存目录
    private String cacheDir;

    /**
     * Recomputed from SDKBufDir's "image" buffer directory on every call; init uses it when no
     * cache path is given.
     */
    public String getDefaultStorePath() {
        defaultStorePath = SDKBufDir.GetBufDir("image");
        return defaultStorePath;
    }

    private AsyncImageLoader() {
    }

    /**
     * Creates the directory with any missing parents; null or empty paths are ignored and the
     * mkdirs result is not checked.
     */
    private void checkandMakeDir(String dirpath) {
        if (!TextUtils.isEmpty(dirpath)) {
            File file = new File(dirpath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Also true when the entry holds null or a cleared SoftReference, as after a failed download,
     * so callers must still null-check getMemCache.
     */
    private boolean containsMemCache(Object rid) {
        return bitmapCache.containsKey(rid);
    }

    /**
     * The directory is created first so the lookup has a parent; this reports only whether the
     * file exists, not whether it decodes.
     */
    private boolean diskCacheExist(String pathUrl) {
        checkandMakeDir(cacheDir);

        File path = new File(cacheDir);
        String fileName = getLocalFileName(pathUrl);

        File file = new File(path, fileName);
        SDKLog.i("check disk image cache : " + file.getAbsolutePath());

        return file.exists();

    }

    /**
     * Lazily creates the one instance; init must still be called on it before load.
     */
    public static AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    /**
     * Returns null while the URL is in threadSet, because its runnable is rewriting this file. A
     * file that exists but does not decode is deleted, so the next load misses the disk layer and
     * downloads again.
     */
    private Bitmap getDiskCache(String pathUrl) {
        File path = new File(cacheDir, getLocalFileName(pathUrl));
        Bitmap bitmap = null;
        if (threadSet.contains(pathUrl)) {
            return bitmap;
        } else {
            bitmap = BitmapUtil.zipBitmap(path.getAbsolutePath());
            if (bitmap == null) {
                // no need to destroy bitmap
                if(path.exists()){
                    path.delete();
                }
            }
            return bitmap;
        }

    }

    /**
     * A missing key or a stored null reference throws on get() and is caught here, so the result
     * is null for those cases as well as for a reference the garbage collector cleared.
     */
    private Bitmap getMemCache(Object rid) {
        Bitmap bitmap = null;
        try {
            bitmap = bitmapCache.get(rid).get();
        } catch (Exception e) {
            SDKLog.e(e.toString());
        }
        return bitmap;
    }

    public String getLocalFileName(String url) {
        String localName = null;
        if (url != null && url.length() > 0) {
            localName = MD5Util.MD5(url) + getNetFileName(url);
        }

        return localName;
    }

    public String getNetFileName(String url) {
        String fileName = null;
        if (url != null && url.length() > 0) {
            String[] sp = url.split("/");
            fileName = sp[sp.length - 1];
        }
        return fileName;
    }

    /**
     * Empty string when external storage is not mounted, else the storage root with a trailing
     * '/'.
     */
    private String getSDcardPath() {
        String path = "";
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/";
        }
        return path;
    }

    public void init(Context mContext, String mdefaultResId) {
        init(mContext, mdefaultResId, null);
    }

    /**
     * The pool is static and made once, but the maps and the in-flight set are replaced on every
     * call, so re-initialising empties the memory cache and forgets pending view registrations.
     */
    public void init(Context mContext, String mdefaultResId, String cachePath) {

        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(10);
        }
        downloadMaps = new HashMap<String, Set<ImageView>>();
        threadSet = new HashSet<String>();
        bitmapCache = new HashMap<Object, SoftReference<Bitmap>>();// 软引用，垃圾回收条件
        context = mContext;

        this.defaultResId = mdefaultResId;

        // A null or empty cachePath falls back to the buffer directory from getDefaultStorePath.
        if (!TextUtils.isEmpty(cachePath)) {
            this.cacheDir = cachePath;
        } else {
            cacheDir = getDefaultStorePath();
        }
    }

    /**
     * The default bitmap is cached under its Integer drawable id in the same map as the URL String
     * keys; the two key types cannot collide. It is decoded again when its soft reference has been
     * cleared.
     */
    private void setDefaultImage(ImageView imageView, String defaultImage) {
        Bitmap rawBitMap = null;
        int resID = ResourceUtil.getDrawableId(context, defaultImage);

        if (containsMemCache(resID)) {// 有缓存
            Bitmap cacheBit = getMemCache(resID);
            if (cacheBit != null) {
                imageView.setImageBitmap(cacheBit);
            } else {
                rawBitMap = BitmapUtil.zipBitmap(context, defaultResId);
                bitmapCache.put(resID, new SoftReference<Bitmap>(rawBitMap));
                imageView.setImageBitmap(rawBitMap);
            }

        } else {// 无缓存
            rawBitMap = BitmapUtil.zipBitmap(context, defaultResId);
            bitmapCache.put(resID, new SoftReference<Bitmap>(rawBitMap));
            imageView.setImageBitmap(rawBitMap);
        }

    }

    /**
     * With no bitmap the view gets an empty AsyncDrawable bound to url, the tag later calls check.
     * With a bitmap it is set only if the view's drawable is still an AsyncDrawable with the same
     * URL; after setImageBitmap the drawable is no longer an AsyncDrawable, so further bitmaps are
     * ignored until the view is tagged again.
     */
    private void setImage(ImageView imageView, Bitmap bitmap, boolean isAnimate, String url) {
        if (bitmap != null) {
            // The fade-in runs for disk and network results; memory hits pass false and appear
            // without animation.
            if (isAnimate) {
                imageView.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            } else {
                imageView.setAnimation(null);
            }
            Drawable drawable = imageView.getDrawable();
            if(drawable != null && drawable instanceof AsyncDrawable && ((AsyncDrawable)drawable).getBindUrl().equals(url)){
                imageView.setImageBitmap(bitmap);
            }
        } else {
            imageView.setImageDrawable(new AsyncDrawable(url));
        }
    }

    /**
     * Empty placeholder drawable that records which URL its ImageView is waiting for.
     */
    class AsyncDrawable extends BitmapDrawable{
        private String url;
        AsyncDrawable(String url){
            this.url = url;
        }
        public String getBindUrl(){
            return url;
        }
    }

    private void setImage(ImageView imageView, Bitmap bitmap, String url) {
        setImage(imageView, bitmap, true, url);
    }

    private void setImage(ImageView imageView, String url) {
        setImage(imageView, null, url);
    }

    /**
     * The view is tagged with the URL before any lookup, so a result for a different URL from an
     * earlier download is filtered out by setImage. Lookups then go memory, disk, network.
     */
    public void load(final ImageView imageView, String imageURL) {
        if (imageView != null) {
            if (imageURL != null && imageURL.length() > 0) {
                setImage(imageView, imageURL);
                // A key that holds null or a cleared reference shows the default image and does
                // not retry.
                if (containsMemCache(imageURL)) {
                    Bitmap cacheBit = getMemCache(imageURL);
                    if (cacheBit != null) {
                        setImage(imageView, cacheBit, false, imageURL);
                    }else{
                        setDefaultImage(imageView, defaultResId);
                    }
                } else if (diskCacheExist(imageURL)) {
                    Bitmap diskCache = getDiskCache(imageURL);
                    if (diskCache != null) {
                        setImage(imageView, diskCache, imageURL);

                        if (containsMemCache(imageURL)) {
                            bitmapCache.remove(imageURL);
                        }
                        // The decoded disk bitmap goes into memory so the next load of this URL is
                        // a memory hit.
                        bitmapCache.put(imageURL, new SoftReference<Bitmap>(diskCache));
                    }else{
                        setDefaultImage(imageView, defaultResId);
                    }
                } else {//启动下载线程
                    // The first request for a URL creates its view set and submits one runnable;
                    // later requests join the set while that download is pending.
                    if (!downloadMaps.containsKey(imageURL)) {
                        Set<ImageView> viewSet = new HashSet<>();
                        viewSet.add(imageView);
                        //将url对应的ImageView映射关系加到map
                        synchronized (downloadMaps) {
                            downloadMaps.put(imageURL, viewSet);
                        }
                        executorService.submit(new ImageLoadRunnable(imageURL));
                    } else {
                        // Adds the view to the set the pending runnable reads when it finishes.
                        Set<ImageView> viewSet = downloadMaps.get(imageURL);
                        if(viewSet == null){
                            viewSet = new HashSet<ImageView>();
                        }
                        synchronized (viewSet){
                            viewSet.add(imageView);
                        }

                    }
                }
            } else {
                // A null or empty URL shows the default image with no lookup.
                setDefaultImage(imageView, defaultResId);
            }
        }
    }

    /**
     * Built on the caller's thread: the URL is marked in flight and any old file deleted before
     * the task is queued, so getDiskCache cannot read a file being replaced.
     */
    class ImageLoadRunnable implements Runnable {
        private File diskFile;
        private String path;

        public ImageLoadRunnable(String path) {
            this.path = path;
            threadSet.add(path);
            diskFile = new File(cacheDir, getLocalFileName(path));
            if (diskFile.exists()) {
                diskFile.delete();
            }
        }

        /**
         * Clears the in-flight mark so getDiskCache may read this URL's file again.
         */
        private void destroy() {
            threadSet.remove(path);
        }

        @Override
        public void run() {

            URL fileURL = null;
            HttpURLConnection connection = null;
            InputStream netIs = null;
            FileOutputStream localFos = null;
            // Stays 0 if the connection fails before the length is read; then an absent or empty
            // file has length 0, passes the size check and only a decode is attempted.
            int max = 0;
            try {
                fileURL = new URL(path);
                connection = (HttpURLConnection) fileURL.openConnection();
                // Five-second connect timeout; no read timeout is set.
                connection.setConnectTimeout(5000);
                // -1 when the server sends no length; the size check is then skipped and the
                // decode decides whether the download succeeded.
                max = connection.getContentLength();
                netIs = connection.getInputStream();

                byte[] buf = new byte[4096];
                int len = 0;
                // 创建本地文件
                localFos = new FileOutputStream(diskFile);

                while ((len = netIs.read(buf)) != -1) {
                    localFos.write(buf, 0, len);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (netIs != null) {
                    try {
                        netIs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (localFos != null) {
                    try {
                        localFos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Example: Content-Length 10240 with 8000 bytes written stores a null entry, so
                // loads of this URL show the default image.
                if (max >= 0 && diskFile.length() != max) {
                    bitmapCache.put(path, null);
                } else {
                    Bitmap bitmap = BitmapUtil.zipBitmap(diskFile.getAbsolutePath());

                    if (bitmap != null) {
                        bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));

                        // Every waiting view gets the bitmap on the main looper, where setImage
                        // still checks its AsyncDrawable URL.
                        Set<ImageView> imageViews = downloadMaps.get(path);
                        if (!imageViews.isEmpty()) {
                            for (ImageView tempImg : imageViews) {
                                if (tempImg != null) {
                                    new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> setImage(tempImg, bitmap, path));
                                }
                            }
                        }
                    }
                }

                // Removing the entry after delivery lets a later load that misses memory and disk
                // start a new download.
                synchronized (downloadMaps) {
                    downloadMaps.remove(path);
                }
                destroy();
            }
        }
    }
}
