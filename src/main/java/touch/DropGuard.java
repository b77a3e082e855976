package touch;

/**
 * SwipeCallback.n returns canDrop's answer, and SwipeCallback.q calls onDragCleared.
 */
public interface DropGuard {
    boolean canDrop();
    void onDragCleared();
}
