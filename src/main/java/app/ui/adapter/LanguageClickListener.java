/*
 * Click handler for one language row: it hands the row's language to the owning adapter's
 * listener, if one is set, and then posts a LanguageSelectedEvent on the default EventBus.
 */
package app.ui.adapter;

import android.view.View;

import app.language.event.LanguageSelectedEvent;
import translation.TranslationLanguage;
import org.greenrobot.eventbus.EventBus;

public final class LanguageClickListener implements View.OnClickListener {
    public final TranslationLanguage language;
    public final LanguageSectionAdapter owner;

    @Override
    public void onClick(View view) {
        // The listener is optional; without it only the event is posted.
        if (this.owner.listener != null) {
            this.owner.listener.onLanguageSelected(language);
        }

        // Posted on every click, whether or not a listener is set.
        EventBus.getDefault().post(new LanguageSelectedEvent());
    }

    public LanguageClickListener(LanguageSectionAdapter owner, TranslationLanguage language) {
        this.owner = owner;
        this.language = language;
    }
}
