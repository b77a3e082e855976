/*
 * List adapter for the item_vip_privilege layout. For each row it sets a fixed benefit icon by
 * position and shows the item's text, resolved through AppStoreManager, in text1.
 */
package vip.privilege;

import android.widget.ImageView;
import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.store.appstore.AppStoreManager;
import com.telmetia.translator.promo.FlashSaleBean;

import java.util.List;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;

/**
 * Binds each FlashSaleBean.SalePrivilegeBean row with an icon and text that AppStoreManager resolves. The list
 * must hold only FlashSaleBean.SalePrivilegeBean.
 */
public final class PrivilegeImageAdapter extends BaseListAdapter {
    public PrivilegeImageAdapter(List<FlashSaleBean.SalePrivilegeBean> list) {
        super(R.layout.item_vip_privilege, list);
    }

    @Override
    public final void convert(ViewHolder viewHolder, Object item) {
        FlashSaleBean.SalePrivilegeBean privilegeItemBean = (FlashSaleBean.SalePrivilegeBean) item;
        ImageView imageView = (ImageView) viewHolder.getView(R.id.image1);
        // Positions 0 through 3 all get the same drawable; positions 4 and beyond get no call
        // here, so their ImageView keeps the drawable it already shows.
        switch (viewHolder.getLayoutPosition()) {
            case 0:
            case 1:
            case 2:
            case 3:
                imageView.setImageResource(R.drawable.icon_free_trial_benefit1);
                break;
        }
        ((TextView) viewHolder.getView(R.id.text1)).setText(AppStoreManager.instance().getString(privilegeItemBean.getText()));
    }
}
