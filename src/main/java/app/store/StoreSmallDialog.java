/*
 * Shows the compact store offer for a single SKU taken from SmallStoreManager. onCreateView fills
 * a title, a privilege list and two purchase texts from the loaded bean, then queries the SKU's
 * price so PriceTextUpdater can write it into the second text. Tapping the purchase area starts
 * billing for that SKU through the shared billing manager. The fragment is a purchase listener
 * from onCreate to onDestroy; on a purchase it shows a toast, dismisses itself and notifies
 * AppContextHolder. Its close view dismisses without posting any event, and the back key is
 * consumed.
 */
package app.store;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.promo.FlashSaleBean;
import com.telmetia.translator.store.small.SmallStoreBean;
import com.telmetia.translator.store.small.SmallStoreManager;

import billing.PurchaseListener;

import core.AppContextHolder;

import com.android.billingclient.api.ProductDetails;

import vip.privilege.PrivilegeTextAdapter;

import java.util.ArrayList;

public class StoreSmallDialog extends DialogFragment implements PurchaseListener, View.OnClickListener {
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Only the purchase area uses this fragment as its click listener, and any other id is
        // ignored.
        if (id == R.id.click_purchase) {
            SmallStoreBean bean = SmallStoreManager.instance().get();
            // Reads the bean again at click time, so the SKU bought is whatever the manager holds
            // at that moment.
            AppContextHolder.instance.billingManager.purchase(getActivity(), bean.getSku());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int styleResId = R.style.Theme_FullDialogFragment;
        setStyle(0, styleResId);
        // Paired with removePurchaseListener in onDestroy, so purchase callbacks stop once the
        // fragment is destroyed.
        AppContextHolder.instance.addPurchaseListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
        View view = inflater.inflate(R.layout.fragment_store_small, container);
        view.findViewById(R.id.view_dismiss)
                .setOnClickListener(new DismissClickListener(this));

        TextView textView1 = view.findViewById(R.id.text1);
        RecyclerView privilegeRv = view.findViewById(R.id.recyclerView);
        privilegeRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        View purchaseView = view.findViewById(R.id.click_purchase);
        purchaseView.setOnClickListener(this);
        // Same endless shake as the full store's button: 0, 25, -25 and 0 pixels over 2 seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(purchaseView, "translationX", 0, 25, -25, 0);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();

        TextView purchaseTextView1 = view.findViewById(R.id.purchase_text1);
        TextView purchaseTextView2 = view.findViewById(R.id.purchase_text2);


        // Without loaded data the dialog dismisses itself and returns the bare view, with no texts
        // filled and no price query made.
        boolean loaded = SmallStoreManager.instance().isLoaded();
        if(!loaded){
            dismissAllowingStateLoss();
            return view;
        }


        SmallStoreManager appStoreManager = SmallStoreManager.instance();
        SmallStoreBean smallStoreBean = appStoreManager.get();

        textView1.setText(appStoreManager.getString(smallStoreBean.getTitle()));

        ArrayList<FlashSaleBean.SalePrivilegeBean> privileges = smallStoreBean.getPrivilegeList();
        PrivilegeTextAdapter privilegeAdapter = new PrivilegeTextAdapter(privileges);
        privilegeRv.setAdapter(privilegeAdapter);

        purchaseTextView1.setText(appStoreManager.getString(smallStoreBean.getAction1()));
        purchaseTextView2.setText(appStoreManager.getString(smallStoreBean.getAction2()));

        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(smallStoreBean.getSku());
        // Only purchaseTextView2 receives the price, through its "$9.99" placeholder; the other
        // texts come straight from the bean.
        AppContextHolder.instance.billingManager.querySkuDetails(skuList, new PriceTextUpdater(this, purchaseTextView2));

        return view;
    }

    @Override
    public final void onDestroy() {
        AppContextHolder.instance.removePurchaseListener(this);
        super.onDestroy();
    }

    @Override
    public final void onQueryProductDetail(boolean ready) {
    }


    @Override
    public final void onAcknowledgePurchase(boolean success) {
    }

    @Override
    public final void onProductPurchased(String s, ProductDetails productDetailBean) {
        // getContext is null once the fragment is detached, so the toast is skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), getString(R.string.toast_subscribe_success), Toast.LENGTH_SHORT).show();
        }
        // dismissAllowingStateLoss lets the dismissal succeed even if the purchase result arrives
        // after the state has been saved.
        dismissAllowingStateLoss();
        AppContextHolder.instance.onPurchaseCompleted();
    }


    @Override
    public final void onStart() {
        super.onStart();
        // getDialog can return null, for example when the fragment is not shown as a dialog, so
        // the key listener is only set when a dialog exists.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new SmallStoreBackKeyListener());
        }
    }

}
