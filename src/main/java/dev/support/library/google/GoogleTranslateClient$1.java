package dev.support.library.google;

import java.util.HashMap;
import java.util.Map;

import retrofit.RequestInterceptor;

/**
 * Adds every entry of the map as a header of each request.
 */
public final class GoogleTranslateClient$1 implements RequestInterceptor {
    public final HashMap<String, String> headers;

    public GoogleTranslateClient$1(HashMap<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void intercept(RequestFacade request) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
    }
}
