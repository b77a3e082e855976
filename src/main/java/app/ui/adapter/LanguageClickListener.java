package app.ui.adapter;

import android.view.View;

import languageevent.LanguageSelectedEvent;
import translation.TranslationLanguage;

/**
 * Click handler for one row of LanguageSectionAdapter.
 */
public final class LanguageClickListener implements View.OnClickListener {
    public final TranslationLanguage language;
    public final LanguageSectionAdapter owner;

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so one set after binding still receives the click.
        if (this.owner.listener != null) {
            this.owner.listener.onLanguageSelected(language);
        }

        // The event is posted whether or not a listener is set.
        yg.c_2.b().e(new LanguageSelectedEvent());
    }

    public LanguageClickListener(LanguageSectionAdapter owner, TranslationLanguage language) {
        this.owner = owner;
        this.language = language;
    }
}
