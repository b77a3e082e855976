package history;

import app.support.AppUtils;

import androidx.core.content.ContextCompat;

import com.aresmob.scantranslator.R;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

/**
 * Adds a single item with the delete background and icon. Its width is 100 dp converted to pixels for
 * this device, e.g. 300 px at density 3.
 */
public final class DeleteSwipeMenuCreator implements SwipeMenuCreator {

    public final TextTranslationFragment owner;

    public DeleteSwipeMenuCreator(TextTranslationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                owner.requireContext());
        // set item width
        deleteItem.setWidth(AppUtils.dpToPx(owner.requireContext(),
                100.0F));
        deleteItem.setHeight(-1);
        // set item background
        deleteItem.setBackground(ContextCompat
                .getDrawable(owner.requireContext(),
                        R.drawable.shape_background_delete));

        // set item icon
        deleteItem.setImage(ContextCompat
                .getDrawable(owner.requireContext(),
                        R.drawable.ic_delete));
        // add it to the swipe menu
        rightMenu.addMenuItem(deleteItem);
    }
}
