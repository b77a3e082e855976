package itemtype;

import android.util.SparseIntArray;

/**
 * Gives a multi-type list its row types: the subclass maps an item to its type, and each type is
 * registered with its row layout.
 */
public abstract class ItemTypeRegistry<T> {
    public final SparseIntArray layouts = new SparseIntArray();

    public abstract int getItemType(T item);

    public void registerItemType(int type, int layoutId) {
        layouts.put(type, layoutId);
    }

    public int getLayoutId(int type) {
        return layouts.get(type);
    }
}
