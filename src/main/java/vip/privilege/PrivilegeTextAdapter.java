package vip.privilege;

import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.store.appstore.PrivilegeItemBean;
import com.telmetia.translator.store.small.SmallStoreManager;

import java.util.List;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;

/**
 * Binds each PrivilegeItemBean row, showing text that SmallStoreManager resolves from the item's
 * text. The list must hold only PrivilegeItemBean, or convert throws.
 */
public final class PrivilegeTextAdapter extends BaseListAdapter {
    public PrivilegeTextAdapter(List<PrivilegeItemBean> list) {
        super(R.layout.item_vip_privilege2, list);
    }

    @Override
    public final void convert(ViewHolder viewHolder, Object item) {
        PrivilegeItemBean privilegeItemBean = (PrivilegeItemBean) item;
        ((TextView) viewHolder.getView(R.id.text1)).setText(SmallStoreManager.instance().getString(privilegeItemBean.getText()));
    }
}
