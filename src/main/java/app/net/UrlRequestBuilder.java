package app.net;

import java.util.Map;

/**
 * URL request builder. All setup happens in the RequestBuilderBase constructor.
 */
public final class UrlRequestBuilder extends RequestBuilderBase {
    public UrlRequestBuilder(String str, Map<String, String> map) {
        super(str);
    }
}
