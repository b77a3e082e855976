package app.http.callback;

import app.http.a0_2;
import app.http.c0_2;
import app.http.d_2;
import app.http.e_2;
import app.http.w_2;
import listener.ResultListener;

import java.io.IOException;
import java.util.Objects;

/**
 * Turns an HTTP result into a listener call. A 2xx response is parsed and delivered on the
 * callback executor. Every other outcome goes through dispatchFailure.
 */
public final class ResponseCallback implements e_2 {

    public final CallbackDispatcher dispatcher;
    public final ResultListener callback;
    public final int requestCode;

    public ResponseCallback(CallbackDispatcher dispatcher, ResultListener callback, int reqCode) {
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.requestCode = reqCode;
    }

    @Override
    public void onFailure(d_2 call, IOException iOException) {
        dispatcher.dispatchFailure(call, iOException, callback, requestCode);
    }

    @Override
    public void onResponse(d_2 call, a0_2 response) {
        try {
            // A NullPointerException or ClassCastException here is caught below and reported as a
            // failure.
            Objects.requireNonNull(((w_2) call).c);
            Objects.requireNonNull(callback);

            // Only 200 to 299 count as success. For example, 304 or 404 is reported with its code
            // in the message.
            if (response.d < 200 || response.d >= 300) {
                dispatcher
                        .dispatchFailure(call, new IOException("request failed , reponse's code is : " + response.d),
                                callback, requestCode
                        );
                return;
            }
            // Parsing must finish reading the body here, because the finally block closes it.
            Object data = callback.parse(response, requestCode);
            Objects.requireNonNull(dispatcher);
            if (callback != null) {
                dispatcher.executor.callbackExecutor().execute(new SuccessNotifier(callback, data, requestCode));
            }
        } catch (Exception e) {
            dispatcher.dispatchFailure(call, e, callback, requestCode);
        } finally {
            // The body is closed on every path, including when parse throws.
            c0_2 body = response.h;
            if (body != null) {
                body.close();
            }
        }
    }
}
