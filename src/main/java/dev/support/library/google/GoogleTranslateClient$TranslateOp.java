package dev.support.library.google;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Translate v2 call; the reply arrives only through the callback.
 */
public interface GoogleTranslateClient$TranslateOp {
    @GET("/v2")
    void getTranslation(@Query("key") String key, @Query("source") String source, @Query("target") String target,
                        @Query("q") String q, Callback<GoogleTranslateClient$TransResult> callback);
}
