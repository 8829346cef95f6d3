package app.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers events to a listener: post/postObject on the main thread, postAsync on a background
 * thread.
 */
public class EventBus2 {

    public interface EventListener {
        void onEvent(int what, int arg1, int arg2, Object obj);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static Handler getHandler() {
        return handler;
    }

    /** Sends the listener its start-up event. */
    public static void register(EventListener listener, int what) {
        post(listener, what);
    }

    public static void post(EventListener listener, int what) {
        post(listener, what, 0, 0, null);
    }

    public static void postObject(EventListener listener, int what, Object obj) {
        post(listener, what, 0, 0, obj);
    }

    public static void post(final EventListener listener, final int what, final int arg1, final int arg2, final Object obj) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(what, arg1, arg2, obj);
            }
        });
    }

    public static void postAsync(final EventListener listener, final int what, final int arg1, final int arg2, final Object obj) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(what, arg1, arg2, obj);
            }
        });
    }
}
