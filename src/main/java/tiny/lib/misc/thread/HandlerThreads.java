package tiny.lib.misc.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

/**
 * Handlers on their own named threads.
 */
public class HandlerThreads {

    private static final HashMap<String, Handler> handlers = new HashMap<>();

    /**
     * A handler on a new thread; quitting its looper ends the thread.
     */
    public static Handler createHandler(String name, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }

    /**
     * The handler on the shared thread of that name, started on first use.
     */
    public static synchronized Handler getHandler(String name, Handler.Callback callback) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            handler = createHandler(name, callback);
            handlers.put(name, handler);
        }
        return handler;
    }
}
