/*
 * Builds a Retrofit interface for the translation endpoint and rewrites two language codes;
 * results are delivered through ResultListener.
 */
package dev.support.library.google;

import java.util.HashMap;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public final class GoogleTranslator {
    public static boolean debugLogging;
    public static volatile GoogleTranslator instance;
    public GoogleTranslateClient.TranslateOp translateOp;
    public GoogleTranslator(HashMap<String, String> params) {
        if (translateOp == null) {
            final HashMap<String, String> map = params;
            // translateOp is always null at this point, so each instance builds its own adapter;
            // debugLogging is read only here and must be set before construction to take effect.
            // The base URL comes from a system property when present, and the given map goes to
            // the request interceptor.
            this.translateOp = new RestAdapter.Builder().setEndpoint(System.getProperty("standin.google.url", "https://www.googleapis.com") + "/language/translate").setLogLevel(debugLogging ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE).setClient(new OkClient()).setRequestInterceptor(new GoogleTranslateClient.HeaderInterceptor(map)).build().create(GoogleTranslateClient.TranslateOp.class);
        }
    }


    /**
     * Maps kok to gom and mfe to kri, leaving other codes and null unchanged.
     */
    public final String normalizeLanguage(String in) {
        String str2 = in;
        String str = in;
        if ("kok".equals(str)) {
            str2 = "gom";
        }
        if ("mfe".equals(str)) {
            return "kri";
        }
        return str2;
    }


    public interface ResultListener {
        void onFailure();

        void onTranslated(String inputLanguage, String input, String inputTransliteration,
                          String translation, boolean isOutputSameAsInput);
    }
}
