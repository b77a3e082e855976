package app.history2;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Overrides nothing, so every callback of the interface keeps its default behaviour.
 */
public final class NoOpPageListener implements ViewPager2.g_2 {
    // Don't do anything
}
