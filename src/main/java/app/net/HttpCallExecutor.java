/*
 * Sends a GET request built from a request builder and delivers the outcome asynchronously through
 * a response callback tied to the shared dispatcher. If no timeout is set, the dispatcher's shared
 * client is used as it is. If any of the three timeouts is positive, a derived client gets all
 * three, and each unset one is filled with 10000 ms. A null listener is replaced by
 * ResultListener.DEFAULT. The request, call and timeouts are kept in fields, so timeouts must be
 * set before execute is called.
 */
package app.net;

import app.callback.ResultListener;
import app.http.callback.CallbackDispatcher;
import app.http.callback.ResponseCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class HttpCallExecutor {
    public RequestBuilderBase requestBuilder;

    public Request request;

    public Call call;

    public long readTimeout;

    public long writeTimeout;

    public long connectTimeout;

    public HttpCallExecutor(RequestBuilderBase requestBuilderBase) {
        this.requestBuilder = requestBuilderBase;
    }

    public final void execute(ResultListener resultListener) {
        RequestBuilderBase requestBuilderBase = this.requestBuilder;
        Objects.requireNonNull(requestBuilderBase);
        Request.Builder builder = requestBuilderBase.builder;
        // Forcing GET with a null body replaces whatever method the builder already had.
        builder.method("GET", null);
        this.request = builder.build();
        long timeout = this.readTimeout;
        // If all three timeouts are unset (zero or negative), the call takes this path and no new
        // client is built.
        if (timeout <= 0) {
            if (this.writeTimeout <= 0) {
                if (this.connectTimeout <= 0) {
                    OkHttpClient client = CallbackDispatcher.getInstance(null).client;
                    this.call = client.newCall(this.request);
                    CallbackDispatcher dispatcher = CallbackDispatcher.getInstance(null);
                    Objects.requireNonNull(dispatcher);
                    if (resultListener != null) {
                        // The builder's flags are passed to the callback with the listener.
                        this.call.enqueue(new ResponseCallback(dispatcher, resultListener, this.requestBuilder.flags));
                        return;
                    }
                    this.call.enqueue(new ResponseCallback(dispatcher, ResultListener.DEFAULT, this.requestBuilder.flags));
                    return;
                }
            }
        }
        // Example: read 5000 with write and connect at 0 gives read 5000, write 10000 and connect
        // 10000 ms.
        if (timeout <= 0) {
            timeout = 10000;
        }
        // The filled values are written back to the fields, so a later execute on this object
        // reuses them.
        this.readTimeout = timeout;
        timeout = this.writeTimeout;
        if (timeout <= 0) {
            timeout = 10000;
        }
        this.writeTimeout = timeout;
        timeout = this.connectTimeout;
        if (timeout <= 0) {
            timeout = 10000;
        }
        this.connectTimeout = timeout;
        OkHttpClient baseClient = CallbackDispatcher.getInstance(null).client;
        Objects.requireNonNull(baseClient);
        // newBuilder keeps the base client's connection pool and dispatcher, so the derived client
        // differs only in its timeouts.
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
        clientBuilder.readTimeout(this.readTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(this.writeTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.connectTimeout(this.connectTimeout, TimeUnit.MILLISECONDS);
        OkHttpClient timeoutClient = clientBuilder.build();
        this.call = timeoutClient.newCall(this.request);
        CallbackDispatcher dispatcher = CallbackDispatcher.getInstance(null);
        Objects.requireNonNull(dispatcher);
        if (resultListener != null) {
            this.call.enqueue(new ResponseCallback(dispatcher, resultListener, this.requestBuilder.flags));
        } else {
            this.call.enqueue(new ResponseCallback(dispatcher, ResultListener.DEFAULT, this.requestBuilder.flags));
        }
    }
}
