package app.net;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * URL request builder. The RequestBuilderBase constructor sets the request up; the map's entries
 * go on the URL as query parameters.
 */
public final class UrlRequestBuilder extends RequestBuilderBase {
    public UrlRequestBuilder(String str, Map<String, String> map) {
        super(str);
        if (map != null && !map.isEmpty()) {
            HttpUrl.Builder url = HttpUrl.get(str).newBuilder();
            for (Map.Entry<String, String> param : map.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            this.builder.url(url.build());
        }
    }
}
