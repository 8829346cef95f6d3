/*
 * One static Handler on the main looper carries every queued event, and ImageLoader and
 * HttpClient2 also post their own Runnables through getHandler. An event is an int code, two int
 * arguments and an object, passed unchanged to onEvent.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers events to a listener on the main thread: post/postObject at once when called there
 * (else as soon as the main thread is free), postAsync always after what the main thread is doing.
 */
public class EventBus2 {

    public interface EventListener {
        void onEvent(int what, int arg1, int arg2, Object obj);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }

    /** Sends the listener its start-up event. */
    public static void register(EventListener listener, int what) {
        // Nothing keeps the listener, so every later event must be given it again.
        post(listener, what);
    }

    public static void post(EventListener listener, int what) {
        post(listener, what, 0, 0, null);
    }

    public static void postObject(EventListener listener, int what, Object obj) {
        post(listener, what, 0, 0, obj);
    }

    public static void post(final EventListener listener, final int what, final int arg1, final int arg2, final Object obj) {
        // On the main thread the listener runs synchronously inside this call, so it must not
        // block; elsewhere the event is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onEvent(what, arg1, arg2, obj);
        } else {
            postAsync(listener, what, arg1, arg2, obj);
        }
    }

    public static void postAsync(final EventListener listener, final int what, final int arg1, final int arg2, final Object obj) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(what, arg1, arg2, obj);
            }
        });
    }
}
