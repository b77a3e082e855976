package vip.privilege;

import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.promo.FlashSaleBean;
import com.telmetia.translator.store.small.SmallStoreManager;

import java.util.List;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;

/**
 * Binds each FlashSaleBean.SalePrivilegeBean row, showing text that SmallStoreManager resolves from the item's
 * text. The list must hold only FlashSaleBean.SalePrivilegeBean, or convert throws.
 */
public final class PrivilegeTextAdapter extends BaseListAdapter {
    public PrivilegeTextAdapter(List<FlashSaleBean.SalePrivilegeBean> list) {
        super(R.layout.item_vip_privilege2, list);
    }

    @Override
    public final void convert(ViewHolder viewHolder, Object item) {
        FlashSaleBean.SalePrivilegeBean privilegeItemBean = (FlashSaleBean.SalePrivilegeBean) item;
        ((TextView) viewHolder.getView(R.id.text1)).setText(SmallStoreManager.instance().getString(privilegeItemBean.getText()));
    }
}
