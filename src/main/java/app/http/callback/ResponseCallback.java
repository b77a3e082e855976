/*
 * Adapts an OkHttp Callback to a ResultListener. Transport errors go straight to
 * CallbackDispatcher.dispatchFailure. A status outside 200–299 becomes an IOException failure.
 * Otherwise the listener parses the response on the thread OkHttp calls back on, and a
 * SuccessNotifier delivers the result on the dispatcher's callback executor. The response body is
 * closed on every path.
 */
package app.http.callback;

import app.callback.ResultListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Objects;

public final class ResponseCallback implements Callback {

    public final CallbackDispatcher dispatcher;
    public final ResultListener callback;
    public final int requestCode;

    public ResponseCallback(CallbackDispatcher dispatcher, ResultListener callback, int reqCode) {
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.requestCode = reqCode;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        dispatcher.dispatchFailure(call, iOException, callback, requestCode);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // A NullPointerException here is caught below and reported as a
            // failure.
            Objects.requireNonNull(call.request());
            // With a null listener this throws, and the catch passes it to dispatchFailure, which
            // drops it because that method returns early on a null callback.
            Objects.requireNonNull(callback);

            // Only 2xx statuses count as success: 204 passes here, while 304 or 500 are reported
            // as failures carrying the code.
            if (response.code() < 200 || response.code() >= 300) {
                dispatcher
                        .dispatchFailure(call, new IOException("request failed , reponse's code is : " + response.code()),
                                callback, requestCode
                        );
                return;
            }
            // Parsing happens here, before the thread handoff, so it can still read the body. An
            // exception thrown by parse is caught below and reported as a failure.
            Object data = callback.parse(response, requestCode);
            Objects.requireNonNull(dispatcher);
            if (callback != null) {
                dispatcher.executor.callbackExecutor().execute(new SuccessNotifier(callback, data, requestCode));
            }
        } catch (Exception e) {
            dispatcher.dispatchFailure(call, e, callback, requestCode);
        } finally {
            // Runs after the early return and after caught exceptions as well, so the body is
            // released whether the call succeeded or failed.
            ResponseBody body = response.body();
            if (body != null) {
                body.close();
            }
        }
    }
}
