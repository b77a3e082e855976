package app.net;

import app.http.q_2;
import app.http.x_2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Prepares a request builder for one URL. HttpCallExecutor later reads the builder and flags from
 * here.
 */
public abstract class RequestBuilderBase {
    public x_2.a_2 builder;

    public Map<String, String> headers;

    public int flags;

    public Object tag;

    public RequestBuilderBase(String str) {
        this.builder = new x_2.a_2();
        this.tag = null;
        this.headers = null;
        this.flags = 0;
        // A null url fails at once with IllegalArgumentException, before anything is set on the
        // builder.
        if (str == null) {
            throw new IllegalArgumentException(String.format("url can not be null.", new Object[0]));
        }
        this.builder.f(str);
        Object obj = this.tag;
        if (obj == null) {
            this.builder.e.remove(Object.class);
        } else {
            if (this.builder.e.isEmpty()) {
                this.builder.e = new LinkedHashMap();
            }
            this.builder.e.put(Object.class, Object.class.cast(obj));
        }
        q_2.a_2 headersBuilder = new q_2.a_2();
        Map map = this.headers;
        // Headers are copied only when the map has entries. Otherwise the builder's headers are
        // left as they are.
        if (map != null && !map.isEmpty()) {
            for (String str2 : this.headers.keySet()) {
                headersBuilder.a(str2, (String) this.headers.get(str2));
            }
            x_2.a_2 requestBuilder = this.builder;
            String[] strArr = (String[]) headersBuilder.a.toArray(new String[headersBuilder.a.size()]);
            Objects.requireNonNull(requestBuilder);
            q_2.a_2 copy = new q_2.a_2();
            Collections.addAll(copy.a, strArr);
            requestBuilder.c = copy;
        }
    }
}
