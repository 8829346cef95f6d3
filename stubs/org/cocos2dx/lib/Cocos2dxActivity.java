// Stand-in for the Cocos2d-x engine's host activity (org.cocos2dx.lib.Cocos2dxActivity), which is
// not rebuilt here: an Activity that loads the native libraries, shows a FrameLayout and runs GL
// tasks on a thread of its own. The game's rendering stays in the native library.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout = null;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    /** Loads the game library named by the meta-data android.app.lib_name. */
    protected void onLoadNativeLibraries() {
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            String lib = meta == null ? null : meta.getString("android.app.lib_name");
            if (lib != null) {
                System.loadLibrary(lib);
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Queues the task on the GL thread; it runs after this call returns. */
    public void runOnGLThread(Runnable runnable) {
        // Runs the task on a plain executor thread that has no GL context, unlike Cocos2d-x, which
        // queues it on its GLSurfaceView's render thread.
        glThread.execute(runnable);
    }
}
