/*
 * ItemTouchHelper paired with its own SwipeCallback, kept in callback so its switches, guard and
 * feedback can be set after construction.
 */
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class DragSwipeHelper extends ItemTouchHelper {
    public SwipeCallback callback;

    public DragSwipeHelper() {
        this(new SwipeCallback());
    }

    private DragSwipeHelper(SwipeCallback callback) {
        super(callback);
        this.callback = callback;
    }
}
