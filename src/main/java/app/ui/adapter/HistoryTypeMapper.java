package app.ui.adapter;

import com.telmetia.translator.manager.HistoryModel;

import itemtype.ItemTypeRegistry;

/**
 * Item type registry for HistoryModel rows. It adds no behaviour of its own.
 */
public final class HistoryTypeMapper extends ItemTypeRegistry<HistoryModel> {

}
