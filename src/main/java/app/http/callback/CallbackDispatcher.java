/*
 * Hands request failures to a listener on the executor from ThreadPlatform.instance, taken when
 * the dispatcher is constructed. getInstance lazily builds one shared dispatcher. ResponseCallback
 * uses it for both failure and success delivery.
 */
package app.http.callback;

import app.callback.ResultListener;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import platform.ThreadPlatform;

public final class CallbackDispatcher {

    public OkHttpClient client;
    public ThreadPlatform executor;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * dispatcher to other threads.
     */
    public volatile static CallbackDispatcher instance;

    public CallbackDispatcher(OkHttpClient client) {
        // A null client is replaced with a new default OkHttpClient.
        if (client == null) {
            client = new OkHttpClient();
        }
        this.client = client;
        ThreadPlatform threadExecutor = ThreadPlatform.instance;
        this.executor = threadExecutor;
        // Dereferences the executor, so a null ThreadPlatform.instance makes construction throw
        // here.
        executor.getClass().toString();
    }

    /**
     * The client argument matters only on the call that creates the instance; later calls return
     * the existing dispatcher and ignore it.
     */
    public static CallbackDispatcher getInstance(OkHttpClient client) {
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher(client);
                }
            }
        }
        return instance;
    }

    public void dispatchFailure(Call call, Exception e, ResultListener callback, int reqCode) {
        if (callback == null) {
            return;
        }
        // A null listener returns early above, so nothing is queued; otherwise the listener is
        // notified on the callback executor, not the calling thread.
        executor.callbackExecutor().execute(new FailureNotifier(callback, call, e, reqCode));
    }
}
