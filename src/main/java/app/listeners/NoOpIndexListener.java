package app.listeners;

import app.widget.ItemSelector;

/**
 * Listener for an ItemSelector whose item clicks have no effect.
 */
public final class NoOpIndexListener implements ItemSelector.OnItemClickListener {
    @Override
    public final void onItemClick(int i) {
    }
}
