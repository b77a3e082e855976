/*
 * Click handler for a search result row: it passes the row's language to the search adapter's
 * listener and then posts a SearchSelectedEvent on the default EventBus.
 */
package app.ui.adapter;

import android.view.View;

import events.SearchSelectedEvent;
import translation.TranslationLanguage;
import org.greenrobot.eventbus.EventBus;

public final class SearchClickListener implements View.OnClickListener {
    public final TranslationLanguage language;
    public final LanguageSearchAdapter owner;

    @Override
    public void onClick(View view) {
        // The listener is called without a null check, so it must be set on the adapter before any
        // row is tapped.
        owner.listener.onLanguageSelected(language);
        EventBus.getDefault().post(new SearchSelectedEvent());
    }

    public SearchClickListener(LanguageSearchAdapter owner, TranslationLanguage language) {
        this.owner = owner;
        this.language = language;
    }
}
