/*
 * Hosts the game on a Cocos2d-x activity and connects Android services to the engine. On creation
 * it deletes or extracts the packed native library and resources from assets. It then loads that
 * library, lays a splash image over the game view, reports an enter-game event and starts the SDK.
 * Photo flows (camera, gallery pick, crop, avatar, life picture) start with startActivityForResult
 * and come back through onActivityResult, which resaves images and reports to the engine on the GL
 * thread. Game-requested orientation changes are tracked with isLandscape_ and a pending flag that
 * onFinishViewChanged clears, and lifecycle calls are forwarded to the SDK and analytics.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.hu.andun7z.AndUn7z;
import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.PicUriUtil;
import com.alritra.framework.util.ScreenLock;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.libs.sdk.SDKDelegate;
import com.alritra.libs.sdk.SNSDelegate;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;

public class GameActivity extends Cocos2dxActivity implements TYPushManager.TYPushObserver {

    private static String TAG = GameActivity.class.getSimpleName();
    /**
     * Acquired in onResume and released in onPause, so the lock follows the activity in and out of
     * the foreground.
     */
    ScreenLock screenLock_;

    /**
     * Request code for the camera intent; onActivityResult sends results with this code to the
     * camera branch whatever the result code is.
     */
    private final int OPEN_CAMERA_CODE = 1001;
    /**
     * Orientation this class has last requested; it starts true, and changeViewMode flips it
     * together with setRequestedOrientation so the two stay in step.
     */
    private boolean isLandscape_ = true;
    /**
     * 0 after a switch to landscape and 1 after a switch to portrait, as set by changeViewMode; it
     * stays 0 before any switch.
     */
    private int viewModeID_ = 0;
    /**
     * Set by every changeViewMode call and cleared by onFinishViewChanged on the GL thread; a
     * configuration change is reported to the engine as a view-mode change only while it is set.
     */
    boolean gameChangeViewModeFlag_ = false;
    
	/**
	 * Event id reported once per onCreate, with "1" or "0" as its value.
	 */
	private final String BI_EVENT_ID_ENTER_GAME = "10001";

    /**
     * Directory passed to openCamera; the captured thumbnail is resaved into it, and the directory
     * itself is reported back when the capture is cancelled.
     */
    private String imgFilePath_ = null;
    /**
     * Directory passed to pickAndResavePhoto, where the cropped image is resaved when
     * pickImagePurpos_ is PICK_IMG_RESAVE.
     */
    private String pickSavePath_ = null;
    boolean isPause_ = false;

    /**
     * Created and added over the game view in onCreate, so hideSplashView needs onCreate to have
     * run first.
     */
    private ImageView splashView_ = null;

    /**
     * Random for each activity instance, so the temporary crop file under getTempDir has a
     * different name in each instance.
     */
    private String cropPicPath_ = UUID.randomUUID().toString() + ".jpg";

    /**
     * Chooses what a crop result is used for. It starts at 0, the value of
     * PICK_IMG_SDK_CUSTOM_AVATAR, and keeps the value of the last pickAndResavePhoto or
     * setUserCustomAvatar call.
     */
    private int pickImagePurpos_;
    private final int PICK_IMG_SDK_CUSTOM_AVATAR = 0;
    private final int PICK_IMG_RESAVE = 1;
    /**
     * These three codes are matched in onActivityResult only together with RESULT_OK, so a
     * cancelled result with one of them falls through to the SDK branch.
     */
    private static final int IMAGE_REQUEST_CODE = 10010;
    private static final int CUTIMAGE_REQUEST_CODE = 10011;
    private static final int USER_POST_LIFE_PIC = 10012;

    /**
     * Filled by getApplicationXml at the end of onCreate; while it is null, getMetaData returns an
     * empty string.
     */
    private ApplicationInfo info_ = null;

    /**
     * Passes the launch extra, null when the intent lacks it, to the framework; this runs on
     * create and on every new intent.
     */
    private void ParseBootParams(Intent intent) {
        String bootParams = intent.getStringExtra("tuyoofishcmd");
        FrameworkHelper.setBootParams(bootParams);
    }

    /**
     * Hands the intent's data URI to the framework, which is null for a launch that carries no
     * data.
     */
    private void ParseSchemeUrl(Intent intent) {
        Uri uri = intent.getData();
        FrameworkHelper.setSchemeData(uri);
    }
//----------------------------------------------------------------------------
    /**
     * 用户打开相机后的回调处理
     */
    private void finishOpenCamera(final boolean res, final String filePath) {
        // The Handler binds to the calling thread's looper, which is the main thread when called
        // from onActivityResult, and defers the report by 100 ms before it moves to the GL thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finishOpenCameraInternal(res, filePath);
            }
        }, 100);
    }

    private void finishOpenCameraInternal(final boolean res, final String filePath) {
        // FrameworkHelper callbacks reach the game engine, so they are run on the GL thread
        // instead of the UI thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onFinishOpenCamera(res, filePath);
            }
        });
    }

    /**
     * 用户从媒体库选择图片后回调处理
     */
    private void finishPickSave(final boolean res, final String filePath) {
        // Same 100 ms deferral as finishOpenCamera, used for the resave results of
        // pickAndResavePhoto.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finishPickSaveInternal(res, filePath);
            }
        }, 100);
    }

    private void finishPickSaveInternal(final boolean res, final String filePath) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onFinishPickResave(res, filePath);
            }
        });
    }


    /**
     * Reads this package's ApplicationInfo including meta-data; on any failure info_ is left null,
     * so getMetaData falls back to empty strings.
     */
    private void getApplicationXml() {
        try {
            info_ = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            info_ = null;
            e.printStackTrace();
        }
    }

    /**
     * On KitKat and later the picked URI is resolved to a file path through PicUriUtil. An invalid
     * path yields null, which onActivityResult logs and stops on, and an existing file yields a
     * file URI. A path with no file behind it keeps the original URI, and earlier versions return
     * the intent's URI unchanged.
     */
    private Uri getSelectedPicUri(Intent data) {
        Uri uri = data.getData();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            String realPath = PicUriUtil.getPath(this, uri);
            if (!Validator.isValidString(realPath)) {
                Log.e(TAG, "In Android 4.4, photo(upload)'s real path is null");
                uri = null;
            } else {
                Log.d(TAG, "In Android 4.4, photo(upload) real path is " + realPath);
                File pictrue = new File(realPath);
                if (!pictrue.exists()) {
                    Log.e(TAG, "In Android 4.4, photo(upload)'s real path is not right!!!!!");
                } else {
                    uri = Uri.fromFile(pictrue);
                }
            }
        }
        return uri;
    }

    /**
     * Returns <writable>/fish// plus cropPicPath_, e.g. .../fish//<uuid>.jpg, once the directory
     * is there, and callers append "user_new_head.jpg" directly onto that string.
     */
    private String getTempDir() {
        SystemInfo systemInfo = SystemInfo.getInstance();
        systemInfo.getGameConfigJson();
        String picRootPath = FileManager.getInstance().getWritablePath(true)
                + "/" + "fish" + "/";
        boolean res = FileManager.getInstance().createDir(picRootPath);
        // When the directory can be neither created nor found, the bare W/fish/ path is returned
        // with no file name added.
        if (res || FileManager.getInstance().isFileExist(picRootPath)) {
            picRootPath += File.separator + cropPicPath_;
        }
        return picRootPath;
    }

    /**
     * Used only as the crop intent's EXTRA_OUTPUT on M and later; onActivityResult rebuilds the
     * same path from getTempDir() plus "user_new_head.jpg" to read the crop back, so both must
     * stay identical.
     */
    private Uri getTempUri() {
        String outputFilePath =  getTempDir() + "user_new_head.jpg";
        return Uri.fromFile(new File(outputFilePath));
    }

    @SuppressLint("NewApi")
    private void hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams params = window.getAttributes();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY| View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            params.systemUiVisibility = uiOptions;
            window.setAttributes(params);
        } else if (Build.VERSION.SDK_INT >= 14) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams params = window.getAttributes();
            int uiOptions = 2;
            params.systemUiVisibility = uiOptions;
            window.setAttributes(params);
        }
    }

    /**
     * Writes the bitmap as PNG to savePath/IMG_<yyyyMMdd_HHmmss>.png and returns that path. It
     * returns "" when the file can't be created or compressing throws, a null bitmap included, and
     * callers treat length() > 0 as success.
     */
    private String resaveBitmap(String savePath, Bitmap bitmap) {
        String dateFormat = "yyyyMMdd_HHmmss";
        String timeStamp = new SimpleDateFormat(dateFormat,
                Locale.US).format(new Date());

        String fileName = savePath + File.separator + "IMG_" + timeStamp + ".png";

        FileManager.getInstance().setContext(this);
        boolean b = FileManager.getInstance().createFile(fileName);
        if(!b){
            fileName = "";
        }else {
            FileOutputStream out = null;
            try{
                out = new FileOutputStream(fileName);
                // The quality argument 90 has no effect here, because PNG is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG,
                        90,out);
                try {
                    // A failed flush is only printed; the path is still returned as a success.
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch (Exception e) {
                fileName = "";
            }finally {
                if(out != null){
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fileName;
    }

//_________________________________________________________________________________________________
    public void changeViewMode(int viewModeID) {
        gameChangeViewModeFlag_ = true;
        if (viewModeID == 2) {
            if (!isLandscape_) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isLandscape_ = true;
                setViewModeID(0);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLandscape_ = false;
                setViewModeID(1);
            }
        } else {
            if (viewModeID == 0 && !isLandscape_) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isLandscape_ = true;
                setViewModeID(0);
            }
            if (viewModeID == 1 && isLandscape_) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLandscape_ = false;
                setViewModeID(1);
            }
        }
    }
//----------------------------------------------------------------------------
    protected void do7zClean() {
        FrameworkHelper.setContext(this);
        // If either archive is missing from assets, both the extracted library and the extracted
        // resources are deleted, so no files from an earlier extraction remain.
        if (!FileManager.getInstance().isAssetsFileExist(this, "libtuyoogame.so.7z")
                || !FileManager.getInstance().isAssetsFileExist(this, "resources.7z")) {
            File file = new File(FileManager.getInstance().getGameLibPath(this));
            if (file.exists())
                FileManager.getInstance().deleteAllFile(file);
            File gameResPathDir = new File(FileManager.getInstance().getGameResourcesPath(this));
            if (gameResPathDir.exists())
                FileManager.getInstance().deleteAllFile(gameResPathDir);
        }
    }
//----------------------------------------------------------------------------
    /**
     * 通过key获取应用meta-data中的配置值
     */
    public String getMetaData(String key) {
        // Returns "" when info_ is unset or the key is absent; other values come back through
        // toString, so an integer meta-data entry 5 returns "5".
        String value = "";
        if (null != info_) {
            Object info = info_.metaData.get(key);
            value = info == null ? "" : info.toString();
        }
        return value;
    }

    public int getViewModeID() {
        return viewModeID_;
    }

    public void hideSplashView() {
        // INVISIBLE keeps the view in mFrameLayout and keeps its layout space; it is only hidden.
        splashView_.setVisibility(View.INVISIBLE);
    }


    /**
     * Routes by request code: camera, life picture, gallery pick (which starts the crop), crop
     * result, and everything else to the SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode is " + resultCode);

        if (requestCode == OPEN_CAMERA_CODE) {
            //camera request
            if (resultCode == RESULT_OK) {
                // With no EXTRA_OUTPUT set, the camera returns only a thumbnail bitmap in the
                // "data" extra, and that thumbnail is what gets resaved into imgFilePath_.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                String file = resaveBitmap(imgFilePath_, photo);
                finishOpenCamera(file.length() > 0, file);
            } else {
                // On cancel the directory itself is reported together with false.
                finishOpenCamera(false, imgFilePath_);
            }
        }
        else if (requestCode == USER_POST_LIFE_PIC && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // Takes the file path from the first row's DATA column; when the column or the row
                // is missing nothing is posted, and the cursor is still closed.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(proj[0]);
                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                        String filePath = cursor.getString(columnIndex);
                        SNSDelegate.getInstance().postLifePicByPath(filePath);
                    }
                    cursor.close();
                }
            }
        }
        else if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // A usable picked image goes on to the crop tool, whose result returns under
            // CUTIMAGE_REQUEST_CODE.
            Uri uri = getSelectedPicUri(data);
            if (uri != null) {
                // 设置headPortrai
                startPhotoZoom(uri);
            } else {
                Log.e(TAG, "the uri is null!!!");
            }
        }
        else if (requestCode == CUTIMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // On M and later the crop is read from the file it was written to.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Must match the getTempUri path that startPhotoZoom passed as EXTRA_OUTPUT.
                    String headPortraitFilePath = getTempDir() + "user_new_head.jpg";
                    File headIconFile = new File(headPortraitFilePath);
                    // For the avatar purpose the file path goes to the SNS delegate; for resaving,
                    // the file is decoded and written as PNG into pickSavePath_. With no file
                    // present nothing is reported.
                    if (headIconFile.exists() && pickImagePurpos_ == PICK_IMG_SDK_CUSTOM_AVATAR) {
                        SNSDelegate.getInstance().setUserAvatarByDir(headPortraitFilePath);
                    } else if (headIconFile.exists()) {
                        String file = resaveBitmap(pickSavePath_, android.graphics.BitmapFactory.decodeFile(headPortraitFilePath));
                        finishPickSave(file.length() > 0, file);
                    }
                } else {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Below M the crop tool returns the bitmap itself, because startPhotoZoom
                        // set return-data.
                        Bitmap headPortraitBM = (Bitmap) extras
                                .getParcelable("data");
                        if (headPortraitBM == null) {
                            Log.e(TAG, "获取自定义图片数据有误");
                            Toast.makeText(this, IR.string.cut_image_error, Toast.LENGTH_SHORT).show();
                        } else {
                            //如果是设置自定义头像
                            if (pickImagePurpos_ == PICK_IMG_SDK_CUSTOM_AVATAR) {
                                SNSDelegate.getInstance().setUserAvatarByFile(headPortraitBM);
                            } else {
                                String file = resaveBitmap(pickSavePath_, headPortraitBM);
                                finishPickSave(file.length() > 0, file);
                            }
                        }
                    }
                }
            } else {
                // Reached when the crop result comes back with RESULT_OK but no intent.
                Log.e(TAG, "剪裁图片有误");
                Toast.makeText(this, IR.string.cut_image_cancel, Toast.LENGTH_SHORT).show();
            }
        }else {
            // Every other request code goes to the SDK here, as do the handled codes other than
            // the camera one whenever the result is not RESULT_OK.
            SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKAPI.getIns().onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged====================");
        final GameActivity thisContext = this;
        // The report waits 100 ms and then runs on the GL thread through onFinishViewChanged.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                thisContext.onFinishViewChanged();
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogManager.getInstance().setBiServer("http://bi-server.example/");
        // Cleanup and extraction run before super.onCreate, because the base activity's setup
        // loads the native library through onLoadNativeLibraries, which expects any extracted file
        // to be in place.
        do7zClean();
        un7zGameRes();
        super.onCreate(savedInstanceState);

        hideNavigationBar();

        // The splash is added after super.onCreate, because mFrameLayout is set up by the base
        // class there.
        splashView_ = new ImageView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        splashView_.setLayoutParams(layoutParams);
        splashView_.setImageResource(IR.drawable.splash_alritra);
        splashView_.setScaleType(ImageView.ScaleType.FIT_XY);
        mFrameLayout.addView(splashView_);

        screenLock_ = new ScreenLock(this);
        FrameworkHelper.init();
        boolean canRunAlritra = false;
        
        // canRunAlritra is true only when the stored login data parses as an empty JSON array:
        // "[]" gives true, a non-empty array gives false, and unparsable data leaves it false. It
        // is sent as "1" or "0" with the enter-game event.
        String loginData = LightModeHelper.getInstance().getLoginData();
        try{
        	canRunAlritra = (new JSONArray(loginData)).length() == 0;
		}catch(JSONException e){
			e.printStackTrace();
		}
        
        FrameworkHelper.setIsForeGround(true);
        FrameworkHelper.setIsGameForeGround(true);

        // Scheme data and boot params are read from the launch intent here; onNewIntent repeats
        // this for later intents.
        ParseSchemeUrl(getIntent());
        ParseBootParams(getIntent());

        // The enable switch is applied before the enter-game event, so that event is subject to
        // it.
        LogManager.getInstance().setEnable(SystemInfo.getInstance().isBIOpen());
        LogManager.getInstance().reportLog(BI_EVENT_ID_ENTER_GAME, canRunAlritra ? "1":"0");
		android.util.Log.d("BI_EVENT_ID_ENTER_GAME", canRunAlritra ? "true":"false");
        SDKDelegate.initSdk("default", 1);
        // info_ is filled only here at the end, so getMetaData returns "" for any call made
        // earlier in onCreate.
        getApplicationXml();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, ">>>onDestroy");
        super.onDestroy();
        SDKAPI.getIns().onActivityDestroy(this);
    }

    /**
     * Runs 100 ms after each configuration change. On the GL thread it sends 1 for landscape and 0
     * for portrait, only while changeViewMode's pending flag is set, and then clears the flag
     * either way.
     */
    public void onFinishViewChanged() {
        Log.d(TAG, "onFinishViewChanged====================");
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                int viewMode = isLandscape_ ? 1 : 0;
                if (gameChangeViewModeFlag_) {
                    FrameworkHelper.onChangeViewMode(viewMode);
                }
                gameChangeViewModeFlag_ = false;
            }
        });
    }
//----------------------------------------------------------------------------
    @Override
    protected void onLoadNativeLibraries() {
        // When the archive is in assets, un7zGameRes has extracted the library and it is loaded by
        // absolute path; otherwise the packaged library is loaded by name.
        if (FileManager.getInstance().isAssetsFileExist(this, "libtuyoogame.so.7z")) {
            Log.d(TAG, "load " + FileManager.getInstance().getGameLibPath(this));
            System.load(FileManager.getInstance().getGameLibPath(this));
        } else {
            Log.d(TAG, "load tuyoogame");
            System.loadLibrary("tuyoogame");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent for the parsing below.
        setIntent(intent);
        SDKAPI.getIns().onNewIntent(intent);
        ParseSchemeUrl(getIntent());
        ParseBootParams(getIntent());
    }

    @Override
    protected void onPause() {
        Log.d(TAG, ">>onPause");
        super.onPause();
        MobclickAgent.onPause(this);
        screenLock_.releaseLock();
        isPause_ = true;
        FrameworkHelper.setIsForeGround(false);
        FrameworkHelper.setIsGameForeGround(false);
        SDKAPI.getIns().onActivityPause(this);
    }

    @Override
    public void onReceivePushMsg(final String reason, final String flag, final String payload, final int msgType) {
        // Invalid strings become "", and the flag always gets "|TYPUSH" appended: flag "abc"
        // becomes "abc|TYPUSH", and a null flag becomes "|TYPUSH". Final copies are handed to the
        // engine on the GL thread.
        String strLog = reason;
        if (!Validator.isValidString(strLog)) {
            strLog = "";
        }

        String strFlag = flag;
        if (!Validator.isValidString(strFlag)) {
            strFlag = "";
        }

        strFlag += "|TYPUSH";

        String strPayLoad = payload;
        if (!Validator.isValidString(strPayLoad)) {
            strPayLoad = "";
        }

        final String fstrMsg = strLog;
        final String fstrKey = strFlag;
        final String fPayLoad = strPayLoad;
        final int fState = msgType;

        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onHandleRemoteNotification(fstrMsg, fstrKey, fPayLoad, fState);
            }
        });
    }

    @Override
    public void onRestart() {
        Log.d(TAG, ">>>onRestart");
        super.onRestart();
        SDKAPI.getIns().onActivityRestart(this);
        // Registers this activity as the push observer again on every restart.
        TYPushManager.getInstance().setObserver(this);
    }
//----------------------------------------------------------------------------
    @Override
    protected void onResume() {
        Log.d(TAG, ">>>onResume");
        super.onResume();
        MobclickAgent.onResume(this);

        screenLock_.acquireLock();

        hideNavigationBar();

        isPause_ = false;
        FrameworkHelper.setIsForeGround(true);
        SDKAPI.getIns().onActivityResume(this);
    }

//----------------------------------------------------------------------------
    @Override
    public void onStart() {
        Log.d(TAG, ">>>onStart");
        super.onStart();
        SDKAPI.getIns().onActivityStart(this);
    }

    @Override
    public void onStop() {
        Log.d(TAG, ">>>onStop");
        super.onStop();
        SDKAPI.getIns().onActivityStop(this);
    }

//----------------------------------------------------------------------------
    public void openCamera(String filePath) {
        Log.d(TAG, "open camera in game activity");
        imgFilePath_ = filePath;
        Intent getCameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no camera app resolves the intent, nothing starts and no result is ever reported
        // for this call.
        if (getCameraImage.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(getCameraImage, OPEN_CAMERA_CODE);
        }
    }

    public void pickAndResavePhoto(String savePath) {
        // Used as the target directory when the crop result is resaved.
        pickSavePath_ = savePath;
        // Marks the coming crop for resaving instead of avatar use.
        pickImagePurpos_ = PICK_IMG_RESAVE;
        Intent getImage = new Intent();
        getImage.setType("image/*");
        getImage.setAction(Intent.ACTION_GET_CONTENT);

        if (getImage.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(getImage, IMAGE_REQUEST_CODE);
        }
    }

    public void postLifePic() {
        Intent getImage = new Intent();
        getImage.setType("image/*");
        getImage.setAction(Intent.ACTION_GET_CONTENT);
        // Starts with no resolveActivity check; the result is handled in the USER_POST_LIFE_PIC
        // branch of onActivityResult.
        startActivityForResult(getImage, USER_POST_LIFE_PIC);
    }

//----------------------------------------------------------------------------
    /**
     * 设置自定义头像
     */
    public void setUserCustomAvatar() {
        // The gallery result goes through startPhotoZoom, and this purpose makes the crop result
        // set the user's avatar.
        pickImagePurpos_ = PICK_IMG_SDK_CUSTOM_AVATAR;

        Intent getImage = new Intent();
        getImage.setType("image/*");
        getImage.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(getImage, IMAGE_REQUEST_CODE);
    }

    public void setViewModeID(int viewModeID) {
        viewModeID_ = viewModeID;
    }

    /**
     * 调用系统图片裁剪工具类
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Log.d(TAG, "startPhotoZoom: pic uri is " + uri.toString());
        // Asks for a 1:1 square scaled to 128 by 128 pixels, with the bitmap returned in the
        // result; on M and later the output is also written to getTempUri, which is where
        // onActivityResult reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        }

        startActivityForResult(intent, CUTIMAGE_REQUEST_CODE);
    }
//----------------------------------------------------------------------------
    protected void un7zGameRes() {
        // Each archive is extracted into the game files directory only when its target path is
        // absent and the archive is in assets, so an existing library or resources path is not
        // extracted again.
        String gameFilesPath = FileManager.getInstance().getGameFilesPath(this);
        boolean exist = (new File(FileManager.getInstance().getGameLibPath(this))).exists();
        if (!exist && FileManager.getInstance().isAssetsFileExist(this, "libtuyoogame.so.7z")) {
            Log.d(TAG, "unzip libtuyoogame.so.7z");
            AndUn7z.extractAssets(this, "libtuyoogame.so.7z", gameFilesPath);
        }

        exist = (new File(FileManager.getInstance().getGameResourcesPath(this))).exists();
        if (!exist && FileManager.getInstance().isAssetsFileExist(this, "resources.7z")) {
            Log.d(TAG, "unzip resources.7z");
            AndUn7z.extractAssets(this, "resources.7z", gameFilesPath);
        }
    }
}
