/*
 * Filters the search screen's language list as the query changes. Submitting does nothing here,
 * and returning false leaves the search view's default submit handling in place.
 */
package app.listeners;

import androidx.appcompat.widget.SearchView;

import com.telmetia.translator.ui.SearchActivity;

public final class SearchViewListener implements SearchView.OnQueryTextListener {
    public final SearchActivity activity;

    public SearchViewListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.languageAdapter.getFilter().filter(newText);
        // Returning true marks the change as handled.
        return true;
    }
}
