package app.history2;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Overrides nothing, so every callback of the class keeps its default behaviour.
 */
public final class NoOpPageListener extends ViewPager2.OnPageChangeCallback {
    // Don't do anything
}
