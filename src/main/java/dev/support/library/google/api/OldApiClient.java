/*
 * Retrofit interface for a GET to the "/t" path that sends its arguments as the query parameters
 * client, q, hl, sl, tl, ie, oe and multires, and hands the untyped reply to a raw Callback.
 */
package dev.support.library.google.api;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public final class OldApiClient {
    public interface ApiInterface {
        /**
         * The method returns void, so the result arrives only through callback.
         */
        @GET("/t")
        void translate(
                @Query("client") String client,
                @Query("q") String queryString,
                @Query("hl") String hl,
                @Query("sl") String sl,
                @Query("tl") String tl,
                @Query("ie") String ie,
                @Query("oe") String oe,
                @Query("multires") int multires,
                Callback callback
        );
    }
}
