/*
 * A Runnable that hands a parsed result to a ResultListener's onSuccess. ResponseCallback queues
 * it on the dispatcher's callback executor after a 2xx response parses.
 */
package app.http.callback;

import app.callback.ResultListener;

import java.util.Objects;

public final class SuccessNotifier implements Runnable {

    public final ResultListener callback;
    public final Object response;
    public final int code;


    public SuccessNotifier(ResultListener callback, Object response, int code) {
        this.callback = callback;
        this.response = response;
        this.code = code;
    }

    @Override
    public void run() {
        callback.onSuccess(response);
        Objects.requireNonNull(callback);;
    }
}
