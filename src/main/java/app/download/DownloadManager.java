/*
 * Runs resumable HTTP downloads with OkHttp and reports their lifecycle to one listener per URL.
 * download() stores the listener and the Call under the URL and enqueues the request. OkHttp's
 * callback thread then writes into a temp file and posts start, progress, success or error events
 * through EventBus2, addressed to this manager. onEvent receives those events back, finds the
 * listener by URL, and clears both maps when a download ends. The URL-keyed maps are the shared
 * state, so each URL has at most one active request and one listener.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 描述 ：封装okhttp,单例模式create OkHttpClient.
 */

public class DownloadManager implements EventBus2.EventListener {

    /**
     * Each download builds a new client from this one with newBuilder(), which shares its
     * connection pool and dispatcher.
     */
    public OkHttpClient httpClient;

    /**
     * A later download() for the same URL replaces the listener. Handling an error or success
     * event removes it.
     */
    public HashMap<String, DownloadListener> listeners;
    /**
     * The presence of a URL here makes download() return without starting a second request for it.
     */
    public HashMap<String, Call> activeCalls;

    /**
     * Event codes passed as EventBus2's what. START and PROGRESS carry the total in arg1, the
     * received count in arg2, and the URL as message. ERROR and SUCCESS carry a TaskPayload.
     */
    public static final int TYPE_START = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_SUCCESS = 2;
    public static final int TYPE_PROGRESS = 3;

    public static DownloadManager instance;

    public final static String TEMP_SUFFIX = ".temp";

    public static DownloadManager getInstance() {
        // Lazily creates the shared manager, rechecking inside the class lock after the unlocked
        // check. The constructor is public as well.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public DownloadManager() {
        listeners = new HashMap<>();
        activeCalls = new HashMap<>();
        // Read and write timeouts of 6000 seconds let long, slow transfers continue. The connect
        // timeout keeps OkHttp's default.
        httpClient = new OkHttpClient.Builder()
                .readTimeout(6000L, TimeUnit.SECONDS)
                .writeTimeout(6000L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * url is always set; file is set on success and message on error. Being a non-static inner
     * class, each payload holds a reference to its manager.
     */
    public class TaskPayload {
        public String url;
        public String message;
        public File file;
    }

    private void postStart(String url, int count, int progress) {
        // These helpers address events to this manager so they come back through onEvent. They are
        // called on OkHttp's callback thread.
        EventBus2.post(this, TYPE_START, count, progress, url);
    }

    private void postSuccess(String url, File file) {
        TaskPayload payload = new TaskPayload();
        payload.url = url;
        payload.file = file;
        EventBus2.postObject(this, TYPE_SUCCESS, payload);
    }

    private void postError(String url, String message) {
        TaskPayload payload = new TaskPayload();
        payload.url = url;
        payload.message = message;
        EventBus2.postObject(this, TYPE_ERROR, payload);
    }

    private void postProgress(String url, int count, int progress) {
        EventBus2.post(this, TYPE_PROGRESS, count, progress, url);
    }

    @Override
    public void onEvent(int what, int arg1, int arg2, Object message) {
        // Start and progress events only notify the listener and keep the maps. Error and success
        // events remove the URL from both maps, so a later download() can start a new request. A
        // start or progress event whose URL has no listener falls through to the final block,
        // which removes the URL from both maps without cancelling the Call.
        String url = null;
        DownloadListener l = null;

        if (what == TYPE_START) {
            url = (String) message;
            l = listeners.get(url);
            if (l != null) {
                l.onStart(url, arg1, arg2);
                return;
            }

        } else if (TYPE_PROGRESS == what) {
            url = (String) message;
            l = listeners.get(url);
            if (l != null) {
                l.onProgress(url, arg1, arg2);
                return;
            }

        } else if (TYPE_ERROR == what) {
            if (message instanceof TaskPayload) {
                TaskPayload payload = (TaskPayload) message;
                activeCalls.remove(payload.url);
                l = listeners.remove(payload.url);
                if (l != null) {
                    l.onError(payload.url, payload.message);
                    return;
                }
            }

            return;

        } else if (TYPE_SUCCESS == what) {
            if (message instanceof TaskPayload) {
                TaskPayload payload = (TaskPayload) message;
                l = listeners.remove(payload.url);
                if (l != null) {
                    l.onSuccess(payload.url, payload.file);
                }
                activeCalls.remove(payload.url);
            }

            return;
        }

        if (url != null) {
            activeCalls.remove(url);
            listeners.remove(url);
        }
    }

    public interface DownloadListener {
        void onStart(String url, int count, int current);

        void onProgress(String url, int count, int progress);

        void onSuccess(String url, File file);

        void onError(String url, String message);
    }

    public void cancel2(String url) {
        // Forgets and cancels the Call but keeps the listener. If the cancel lands before a
        // response, OkHttp calls onFailure with an IOException, which is posted as an error. If it
        // lands while the body is being read, the catch block posts nothing and the listener stays
        // registered.
        if (activeCalls.containsKey(url)) {
            activeCalls.remove(url).cancel();
        }
    }

    public void cancelAll() {
        // Cancels every stored Call, then empties the map. Listeners are kept, and each cancelled
        // call follows the same error-event rules as cancel2.
        for (String url : activeCalls.keySet()) {
            Call call = activeCalls.get(url);
            if (call != null) {
                call.cancel();
            }
        }
        activeCalls.clear();
    }

    public void download(final String url, final File tempFile, final File targetFile, DownloadListener listener) {
        // The temp file's current length becomes the Range start, so a 1,000-byte partial file
        // requests "bytes=1000-". The listener is stored before the duplicate check, so a second
        // call for a URL already downloading swaps in the new listener and returns without sending
        // a request.
        final long startOffset = tempFile.exists() ? tempFile.length() : 0;

        Request request = new Request.Builder().url(url)
                .header("RANGE", "bytes=" + String.valueOf(startOffset) + "-")
                .build();

        //cloned OkHttpClient
        Call clone = httpClient.newBuilder().build()
                .newCall(request);
        listeners.put(url, listener);
        if (activeCalls.containsKey(url)) {
            return;
        }
        activeCalls.put(url, clone);
        clone.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String errMessage = (e == null) ? "Unknow" : e.getMessage();
                postError(url, errMessage);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody responseBody = response.body();
                // A 206 body holds only the remaining bytes, so the total is the body length plus
                // startOffset. For example, 4,000 remaining after 1,000 saved gives 5,000, with
                // progress starting at 1,000. The int casts keep these counts exact only below
                // 2^31 bytes.
                int contentLength = (int) (responseBody.contentLength() + startOffset);
                int receivedBytes = (int) startOffset;

                //断点续传返回码是206
                int responseCode = response.code();

                InputStream in = null;
                FileOutputStream fos = null;

                try {
                    // A 206 means the server honoured the Range header, so bytes are appended to
                    // the partial file. A 200 means the whole file was sent, so the temp file is
                    // truncated and counts restart at 0. Any other status posts an error and
                    // leaves the temp file untouched.
                    if (responseCode == 206) {
                        fos = new FileOutputStream(tempFile, true);
                    } else if (responseCode == 200) {
                        contentLength = (int) responseBody.contentLength();
                        receivedBytes = 0;
                        fos = new FileOutputStream(tempFile);
                    } else {
                        postError(url, response.message());
                        return;
                    }

                    //download start.
                    postStart(url, contentLength, receivedBytes);

                    byte[] buf = new byte[10240];
                    // last starts at 0, so the first chunk always posts progress, and after that
                    // progress is posted at most once per 300 ms. No progress event follows the
                    // loop, so the last reported count can be below the total.
                    long last = 0;
                    long current = 0;
                    in = responseBody.byteStream();
                    int ch = -1;

                    while ((ch = in.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                        receivedBytes += ch;
                        current = System.currentTimeMillis();

                        //一秒更新3次
                        if (current - last > 300) {
                            postProgress(url, contentLength, receivedBytes);
                            last = current;
                        }
                    }

                    // Closing before the rename flushes every byte to disk, and the second close
                    // in finally does no harm. If renaming to targetFile fails, the temp file is
                    // renamed to its own path with the suffix removed, and success is posted with
                    // that path.
                    fos.close();
                    File target = targetFile;
                    if (!tempFile.renameTo(target)) {
                        tempFile.renameTo(target = new File(tempFile.getAbsolutePath().replaceAll(TEMP_SUFFIX, "")));
                    }
                    postSuccess(url, target);

                } catch (Exception e) {
                    // Reading from a cancelled call throws. Checking isCanceled here keeps cancel2
                    // and cancelAll from producing an error event at this point.
                    if (!call.isCanceled()) {
                        postError(url, e.getMessage());
                    }
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}
