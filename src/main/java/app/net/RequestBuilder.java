package app.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request to url with query parameters, made by the HttpCallExecutor that build() returns.
 */
public class RequestBuilder {
    public String url;

    public Map<String, String> params = new LinkedHashMap<>();

    public RequestBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpCallExecutor build() {
        return new HttpCallExecutor(new UrlRequestBuilder(url, params));
    }
}
