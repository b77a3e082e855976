package dev.support.library.google;

/**
 * One entry of a Translate v2 reply.
 */
public final class GoogleTranslateClient$TransEntity {
    public String translatedText;
    public String detectedSourceLanguage;

    public String get_translated_text() {
        return translatedText;
    }

    public String get_source_language() {
        return detectedSourceLanguage;
    }
}
