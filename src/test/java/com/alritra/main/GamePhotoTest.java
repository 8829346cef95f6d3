/*
 * Drives the photo flows the game starts through FrameworkHelper: camera capture, pick and crop,
 * avatar upload and a picture chosen through a content provider. Robolectric records the
 * activities each flow starts for a result. The test answers them with receiveResult and then
 * waits for the native or JS call that ends the flow. Setup registers fake handlers for the
 * capture and image-picker intents and a photos directory where pictures are written.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.alritra.gamesdk.CoreTestSupport;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StubServer;

/** Photos the game asks for: camera, pick and resave, custom avatar, life picture. */
@RunWith(RobolectricTestRunner.class)
// instrumentedPackages gives the started program a sandbox (class loader) of its own, so its singletons
// and EventBus subscriptions stay out of other tests and theirs out of it.
@Config(application = AppContext.class, shadows = GameNatives.class, instrumentedPackages = {"androidx.appcompat", "com.tencent.mm.opensdk.openapi.WXAPIFactory"})
public class GamePhotoTest {
    private GameActivity act;
    private ShadowActivity shadow;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // the game\'s crash handler ends the process (System.exit); here a crash fails the test instead
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        GameNatives.calls.clear();
        act = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadow = shadowOf(act);
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_GET_CONTENT}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "gallery";
            info.activityInfo.name = "Picker";
            Intent i = new Intent(action);
            if (action.equals(Intent.ACTION_GET_CONTENT)) {
                i.setType("image/*");
            }
            shadowOf(act.getPackageManager()).addResolveInfoForIntent(i, info);
        }
        // Output directory passed to the helpers. Result paths are matched against it.
        dir = new File(act.getFilesDir(), "photos");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The media store as a gallery app answers it: the picture's file path. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, so the test sets the answer
         * before the query arrives.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row holding only the path, whatever the URI or selection, so the query
            // must ask for exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    private File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a real 8×8 JPEG at quality 90, so anything that decodes the file gets a valid
            // image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Answers the picker with a file, then plays the cropper: it writes the crop where it was told. */
    private void pickAndCrop() throws Exception {
        // The helper is expected to start the picker first, then a crop once the pick returns.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(dir, "picked.jpg")))));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output URI. The fake cropper writes a picture there, just as a
        // real cropper would.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()));
        // The crop result carries no data, so the helper has to read the file it named as output.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static String jsCmd(String call) {
        // The record looks like "js <base64> @thread": offset 3 skips "js " and the last space
        // drops the thread tag.
        String b64 = call.substring(3, call.lastIndexOf(' '));
        return new String(Base64.decode(b64, Base64.DEFAULT));
    }

    @Test
    public void cameraPhotoIsSavedAndHandedToTheGame() {
        FrameworkHelper.openCamera(dir.getPath());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The capture is started with request code 1001, and the result is routed back by that
        // code.
        assertEquals(1001, started.requestCode);
        shadow.receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        String call = GameNatives.await("camera");
        // The saved name is IMG_ followed by eight digits, an underscore, six digits and .png. The
        // result is reported on the GL thread.
        assertTrue(call, call.matches("camera true .*/photos/IMG_\\d{8}_\\d{6}\\.png @GLThread"));
        // The third space-separated field is the path, so this check relies on the path containing
        // no spaces.
        assertTrue(new File(call.split(" ")[2]).length() > 0);
    }

    @Test
    public void pickedPhotoIsCroppedAndResaved() throws Exception {
        FrameworkHelper.pickAndResavePhoto(dir.getPath());
        pickAndCrop();
        String call = GameNatives.await("resave");
        assertTrue(call, call.matches("resave true .*/photos/IMG_\\d{8}_\\d{6}\\.png @GLThread"));
        assertTrue(new File(call.split(" ")[2]).length() > 0);
    }

    @Test
    public void customAvatarIsCroppedAndUploaded() throws Exception {
        String uid = CoreTestSupport.login(act);
        // Clears the calls made during login, so await only sees the avatar reply.
        GameNatives.calls.clear();
        FrameworkHelper.setUserCustomAvatar();
        pickAndCrop();
        JSONObject reply = new JSONObject(jsCmd(GameNatives.await("js ")));
        assertEquals("set_user_avatar_success_ret", reply.getString("cmd"));
        // The uploaded picture's URL must contain "/avatar/", the logged-in uid and an underscore.
        assertTrue(reply.toString(), reply.getString("purl").contains("/avatar/" + uid + "_"));
    }

    @Test
    public void lifePictureIsPostedByItsPath() throws Exception {
        CoreTestSupport.login(act);
        GameNatives.calls.clear();
        Uri media = Uri.parse("content://media/external/images/media/5");
        // The provider's answer must be set before the provider is created and queried.
        Gallery.path = picture(new File(dir, "life.jpg")).getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        FrameworkHelper.callSDKFunction("{\"cmd\":\"postLifePic\"}");
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The picker returns a content URI, not a file. The helper has to query it to get the file
        // path it posts.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media));
        String reply = jsCmd(GameNatives.await("js "));
        assertTrue(reply, reply.contains("post_life_pic_success_ret"));
    }
}
