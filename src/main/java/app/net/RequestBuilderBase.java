/*
 * Base for request builders. It holds an OkHttp Request.Builder preset with the URL, along with
 * headers, flags and a tag that subclasses and the executor read.
 */
package app.net;

import okhttp3.Headers;
import okhttp3.Request;

import java.util.Map;
import java.util.Objects;

public abstract class RequestBuilderBase {
    public Request.Builder builder;

    public Map<String, String> headers;

    public int flags;

    public Object tag;

    public RequestBuilderBase(String str) {
        this.builder = new Request.Builder();
        this.tag = null;
        this.headers = null;
        this.flags = 0;
        // A null URL fails at once with IllegalArgumentException; a malformed URL is rejected by
        // builder.url.
        if (str == null) {
            throw new IllegalArgumentException(String.format("url can not be null.", new Object[0]));
        }
        this.builder.url(str);
        // A null tag removes it.
        this.builder.tag(Object.class, this.tag);
        Headers.Builder headersBuilder = new Headers.Builder();
        // Headers are applied only from a non-empty map, and at this point the field has just been
        // set to null above.
        Map map = this.headers;
        if (map != null && !map.isEmpty()) {
            for (String str2 : this.headers.keySet()) {
                headersBuilder.add(str2, (String) this.headers.get(str2));
            }
            Request.Builder requestBuilder = this.builder;
            Objects.requireNonNull(requestBuilder);
            // headers replaces any headers already on the builder instead of adding to them.
            requestBuilder.headers(headersBuilder.build());
        }
    }
}
