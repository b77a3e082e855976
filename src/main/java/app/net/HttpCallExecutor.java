package app.net;

import app.callback.ResultListener;
import app.http.callback.CallbackDispatcher;
import app.http.callback.ResponseCallback;

import app.http.u_2;
import app.http.w_2;
import app.http.x_2;

import java.util.Objects;

/**
 * Builds a GET request and hands the call a ResponseCallback. It uses the shared client unless
 * some timeout is set.
 */
public final class HttpCallExecutor {
    public RequestBuilderBase requestBuilder;

    public x_2 request;

    public w_2 call;

    public long readTimeout;

    public long writeTimeout;

    public long connectTimeout;

    public HttpCallExecutor(RequestBuilderBase requestBuilderBase) {
        this.requestBuilder = requestBuilderBase;
    }

    public final void execute(ResultListener resultListener) {
        RequestBuilderBase requestBuilderBase = this.requestBuilder;
        Objects.requireNonNull(requestBuilderBase);
        x_2.a_2 builder = requestBuilderBase.builder;
        builder.c("GET", null);
        this.request = builder.a();
        // When all three timeouts are zero or negative, the shared client from CallbackDispatcher
        // is used unchanged.
        long timeout = this.readTimeout;
        if (timeout <= 0) {
            if (this.writeTimeout <= 0) {
                if (this.connectTimeout <= 0) {
                    u_2 client = CallbackDispatcher.getInstance(null).client;
                    this.call = (w_2) client.a(this.request);
                    CallbackDispatcher dispatcher = CallbackDispatcher.getInstance(null);
                    Objects.requireNonNull(dispatcher);
                    // A null listener is replaced by ResultListener.DEFAULT, so the callback
                    // always has a target. The builder's flags go with it.
                    if (resultListener != null) {
                        this.call.a(new ResponseCallback(dispatcher, resultListener, this.requestBuilder.flags));
                        return;
                    }
                    this.call.a(new ResponseCallback(dispatcher, ResultListener.DEFAULT, this.requestBuilder.flags));
                    return;
                }
            }
        }
        // Once any timeout is positive, each unset one becomes 10000. For example, read 5000 with
        // the others 0 gives 5000, 10000 and 10000. The fields keep these values, so a later
        // execute takes this path again.
        if (timeout <= 0) {
            timeout = 10000;
        }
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
        u_2 baseClient = CallbackDispatcher.getInstance(null).client;
        Objects.requireNonNull(baseClient);
        // A separate client is built for this call from the shared one, carrying the three
        // timeouts.
        u_2.b_2 clientBuilder = new u_2.b_2(baseClient);
        clientBuilder.b(this.readTimeout);
        clientBuilder.y = if_.c_2.d(this.writeTimeout);
        clientBuilder.a(this.connectTimeout);
        u_2 timeoutClient = new u_2(clientBuilder);
        this.call = (w_2) timeoutClient.a(this.request);
        CallbackDispatcher dispatcher = CallbackDispatcher.getInstance(null);
        Objects.requireNonNull(dispatcher);
        if (resultListener != null) {
            this.call.a(new ResponseCallback(dispatcher, resultListener, this.requestBuilder.flags));
        } else {
            this.call.a(new ResponseCallback(dispatcher, ResultListener.DEFAULT, this.requestBuilder.flags));
        }
    }
}
