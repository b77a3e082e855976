package platform;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The thread the request callbacks are delivered on: the main thread. The Application sets instance.
 */
public class ThreadPlatform {
    public static ThreadPlatform instance;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public Executor callbackExecutor() {
        return handler::post;
    }
}
