/*
 * Restores the activity window to full opacity when the history popup closes, undoing the 0.8
 * alpha set by HistoryPopupWindow's constructor.
 */
package app.history2;

import android.app.Activity;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final HistoryPopupWindow popup;

    public PopupDismissListener(HistoryPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        popup.setActivityAlpha((Activity) popup.context, 1);
    }
}
