package app.listeners;

import androidx.appcompat.widget.SearchView;

import com.telmetia.translator.ui.SearchActivity;

/**
 * Keeps the search activity for SearchView callbacks.
 */
public final class SearchViewListener implements SearchView.m_2 {
    public final SearchActivity activity;

    public SearchViewListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }
}
