/*
 * A Runnable that carries one failure to a ResultListener. CallbackDispatcher.dispatchFailure
 * submits it to the callback executor, and run passes only the stored exception to onFailure.
 */
package app.http.callback;

import app.callback.ResultListener;
import okhttp3.Call;

import java.util.Objects;

public final class FailureNotifier implements Runnable {
    public final ResultListener callback;
    public final Call call;
    public final Exception exception;
    public final int requestCode;

    public FailureNotifier(ResultListener callback, Call call, Exception e, int requestCode) {
        this.callback = callback;
        this.call = call;
        this.exception = e;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        callback.onFailure(exception);
        Objects.requireNonNull(callback);;
    }
}
