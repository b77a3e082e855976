/*
 * Nine constants for tagging the source of a translation, with no behavior attached.
 */
package app.language2;

public enum TranslateSource {
    NONE,
    ORIGIN,
    GOOGLE,
    BING,
    DEEPL,
    YANDEX,
    FULL_SOURCE,
    FULL_TARGET,
    PARTIAL_TARGET,
}
