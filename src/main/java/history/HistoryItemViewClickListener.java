/*
 * Turns a click on a row's "more" button into a popup menu. The clicked view id selects the card
 * to anchor to and the menu type (1001 camera, 1000 album, 1002 document). Ids not matched leave
 * the type at -1, so no menu opens.
 */
package history;

import android.view.View;

import com.aresmob.scantranslator.R;
import baseadapter.BaseListAdapter;

public final class HistoryItemViewClickListener implements BaseListAdapter.OnChildClickListener {

    public final HistoryFragment fragment;

    public HistoryItemViewClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildClick(View view, int position) {
        View v = null;
        int which = -1;

        switch (view.getId()) {
            case R.id.item_camera_more:
                v = fragment.adapter.getViewByPosition(
                        fragment.historyList, position, R.id.camera_card_view);
                which = 1001;
                break;
            case R.id.item_album_more:
                v = fragment.adapter.getViewByPosition(
                        fragment.historyList, position, R.id.album_card_view);
                which = 1000;
                break;
            case R.id.btn_doc_scan_more:
                v = fragment.adapter.getViewByPosition(
                        fragment.historyList, position, R.id.card);
                which = 1002;
                break;
        }

        if (which != -1) {
            // The card view found above, not the small button, becomes the popup's anchor, so the
            // menu is placed relative to the whole card.
            HistoryFragment.showItemMenu(fragment, v, which, position);
        }
    }
}
