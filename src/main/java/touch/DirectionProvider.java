package touch;

/**
 * Supplies drag and swipe flags that SwipeCallback.f uses ahead of its layout-based defaults.
 */
public interface DirectionProvider {
    int getDragFlags();
    int getSwipeFlags();
}
