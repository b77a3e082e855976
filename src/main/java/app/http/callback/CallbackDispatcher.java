package app.http.callback;

import app.http.d_2;
import app.http.u_2;
import listener.ResultListener;
import platform.ThreadPlatform;

/**
 * One process-wide dispatcher. The field is volatile so the double-checked lock never hands out a
 * half-built instance.
 */
public final class CallbackDispatcher {

    public u_2 client;
    public ThreadPlatform executor;
    public volatile static CallbackDispatcher instance;

    public CallbackDispatcher(u_2 client) {
        // A null client is replaced with a new default u_2.
        if (client == null) {
            client = new u_2();
        }
        this.client = client;
        ThreadPlatform threadExecutor = ThreadPlatform.instance;
        this.executor = threadExecutor;
        // Fails fast with a NullPointerException when ThreadPlatform.instance is unset.
        executor.getClass().toString();
    }

    /**
     * The client is used only on the first call. Later calls return the existing instance and
     * ignore it.
     */
    public static CallbackDispatcher getInstance(u_2 client) {
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher(client);
                }
            }
        }
        return instance;
    }

    public void dispatchFailure(d_2 call, Exception e, ResultListener callback, int reqCode) {
        // A failure with no listener is dropped.
        if (callback == null) {
            return;
        }
        executor.callbackExecutor().execute(new FailureNotifier(callback, call, e, reqCode));
    }
}
