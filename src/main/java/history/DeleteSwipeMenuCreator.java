package history;

import app.support.AppUtils;

import com.aresmob.scantranslator.R;

/**
 * Adds a single item with the delete background and icon. Its d is 100 dp converted to pixels for
 * this device, e.g. 300 px at density 3.
 */
public final class DeleteSwipeMenuCreator implements sa.h_2 {

    public final TextTranslationFragment owner;

    public DeleteSwipeMenuCreator(TextTranslationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(sa.f_2 menu) {
        // create "delete" item
        sa.i_2 deleteItem = new sa.i_2(
                owner.requireContext());
        // set item width
        deleteItem.d = AppUtils.dpToPx(owner.requireContext(),
                100.0F);
        deleteItem.e = -1;
        // set item background
        deleteItem.b = z0.a_2
                .getDrawable(deleteItem.a,
                        R.drawable.shape_background_delete);

        // set item icon
        deleteItem.c = z0.a_2
                .getDrawable(deleteItem.a,
                        R.drawable.ic_delete);
        // add it to the swipe menu
        menu.a.add(deleteItem);
    }
}
