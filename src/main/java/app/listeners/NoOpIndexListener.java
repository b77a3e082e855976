package app.listeners;

import baseadapter.BaseListAdapter;

/**
 * List item-click listener whose item clicks have no effect.
 */
public final class NoOpIndexListener implements BaseListAdapter.OnItemClickListener {
    @Override
    public final void onItemClick(int i) {
    }
}
