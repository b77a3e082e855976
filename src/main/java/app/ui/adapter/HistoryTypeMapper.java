package app.ui.adapter;

import com.telmetia.translator.manager.HistoryModel;

import itemtype.ItemTypeRegistry;

/**
 * Item type registry for HistoryModel rows: a row's type is its record type.
 */
public final class HistoryTypeMapper extends ItemTypeRegistry<HistoryModel> {
    @Override
    public int getItemType(HistoryModel item) {
        return item.getType();
    }

}
