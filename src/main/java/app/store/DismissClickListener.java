/*
 * Click handler that closes the small store dialog with dismissAllowingStateLoss, so the close
 * still works after the fragment's state has been saved.
 */
package app.store;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final StoreSmallDialog dialog;

    public DismissClickListener(StoreSmallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
