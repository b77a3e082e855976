package dev.support.library.google;

import java.util.List;

/**
 * Translate v2 reply: {"data":{"translations":[...]}}.
 */
public final class GoogleTranslateClient$TransResult {
    public Data data;

    public List<GoogleTranslateClient$TransEntity> get_entities() {
        return data.translations;
    }

    public static final class Data {
        public List<GoogleTranslateClient$TransEntity> translations;
    }
}
