package dev.support.library.service;

import com.google.gson.annotations.SerializedName;

/**
 * The remote key configuration that CameraTranslator fetches and caches.
 */
public class Configs {
    @SerializedName(value = "keys")
    private Keys keys;

    public Keys getKeys() {
        return keys;
    }
}
