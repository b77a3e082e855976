/*
 * Carries the fragment, menu type and list position of the record whose popup menu is open.
 * RenameDialogListener reads this state to find the record to change.
 */
package history;

import app.history2.HistoryPopupWindow;

public final class HistoryMenuActionListener implements HistoryPopupWindow.PopupHost {

    public final HistoryFragment fragment;
    public final int position;
    public final int menuType;

    public HistoryMenuActionListener(HistoryFragment fragment, int menuType, int position) {
        this.fragment = fragment;
        this.menuType = menuType;
        this.position = position;
    }
}
