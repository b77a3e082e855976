/*
 * List adapter for the item_vip_privilege3 row layout. For each row it shows the privilege item's
 * text, resolved through FlashSaleManager, in text1.
 */
package vip.privilege;

import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.promo.FlashSaleBean;
import com.telmetia.translator.promo.FlashSaleManager;

import java.util.List;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;

public final class FlashSaleAdapter extends BaseListAdapter {
    public FlashSaleAdapter(List<FlashSaleBean.SalePrivilegeBean> list) {
        super(R.layout.item_vip_privilege3, list);
    }

    @Override
    public final void convert(ViewHolder viewHolder, Object item) {
        // Every list item must be a SalePrivilegeBean, or this cast throws ClassCastException.
        FlashSaleBean.SalePrivilegeBean salePrivilegeBean = (FlashSaleBean.SalePrivilegeBean) item;
        ((TextView) viewHolder.getView(R.id.text1)).setText(FlashSaleManager.instance().getString(salePrivilegeBean.getText()));
    }
}
