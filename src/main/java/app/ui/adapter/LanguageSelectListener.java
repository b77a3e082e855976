/*
 * Callback a language list adapter calls with the language the user tapped.
 */
package app.ui.adapter;

import translation.TranslationLanguage;

public interface LanguageSelectListener {
    void onLanguageSelected(TranslationLanguage language);
}
