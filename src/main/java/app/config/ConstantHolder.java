/*
 * An HttpResponseException built from its response builder, adding only the zero-valued FLAG_NONE
 * constant.
 */
package app.config;

import com.google.api.client.http.HttpResponseException;

public final class ConstantHolder extends HttpResponseException {

    public static final int FLAG_NONE = 0;

    public ConstantHolder(HttpResponseException.Builder builder) {
        super(builder);
    }
}
