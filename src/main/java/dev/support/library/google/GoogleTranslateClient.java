package dev.support.library.google;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The Retrofit side of GoogleTranslator: the Translate v2 call, its reply and its headers.
 */
public final class GoogleTranslateClient {

    /**
     * Translate v2 call; the reply arrives only through the callback.
     */
    public interface TranslateOp {
        @GET("/v2")
        void getTranslation(@Query("key") String key, @Query("source") String source, @Query("target") String target,
                            @Query("q") String q, Callback<TransResult> callback);
    }

    /**
     * Translate v2 reply: {"data":{"translations":[...]}}.
     */
    public static final class TransResult {
        public Data data;

        public List<TransEntity> get_entities() {
            return data.translations;
        }

        public static final class Data {
            public List<TransEntity> translations;
        }
    }

    /**
     * One entry of a Translate v2 reply.
     */
    public static final class TransEntity {
        public String translatedText;
        public String detectedSourceLanguage;

        public String get_translated_text() {
            return translatedText;
        }

        public String get_source_language() {
            return detectedSourceLanguage;
        }
    }

    /**
     * Adds every entry of the map as a header of each request.
     */
    public static final class HeaderInterceptor implements RequestInterceptor {
        public final HashMap<String, String> headers;

        public HeaderInterceptor(HashMap<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public void intercept(RequestFacade request) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }
}
