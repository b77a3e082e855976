/*
 * Shows a compact flash-sale dialog that takes its title and privilege list from SmallStoreManager
 * and its purchase texts and SKU from FlashSaleManager, and closes itself unless both are loaded.
 * The purchase button shakes sideways without end. BillingManager's store price replaces the
 * configured price in the second purchase text. A tap starts the purchase, whose result arrives
 * through the PurchaseListener callbacks registered from onCreate to onDestroy. Back presses are
 * consumed, so only the dismiss view or a completed purchase closes it.
 */
package com.telmetia.translator.store.flashsale;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.promo.FlashSaleBean;
import com.telmetia.translator.promo.FlashSaleManager;
import com.telmetia.translator.store.small.SmallStoreBean;
import com.telmetia.translator.store.small.SmallStoreManager;

import core.AppContextHolder;

import billing.PurchaseListener;

import billing.BillingManager;
import com.android.billingclient.api.ProductDetails;
import payment.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import vip.privilege.PrivilegeTextAdapter;

public class SmallFlashSaleFragment extends DialogFragment implements PurchaseListener, View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the default dialog window background so only the inflated layout is drawn.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
        View v = inflater.inflate(R.layout.fragment_store_promo_small, container);
        initView(v);
        return v;
    }


    /**
     * Wires the views and animation first, then checks the small-store data before the flash-sale
     * data; if either isn't loaded, the dialog is dismissed.
     */
    public void initView(View v) {
        v.findViewById(R.id.view_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here posts no event and changes no other state.
                dismissAllowingStateLoss();
            }
        });

        TextView titleView = v.findViewById(R.id.text1);

        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        View purchaseBtn = v.findViewById(R.id.click_purchase);
        purchaseBtn.setOnClickListener(this);
        // Shake the purchase button horizontally forever
        ObjectAnimator animator = ObjectAnimator.ofFloat(purchaseBtn, "translationX", 0f, 25f, -25f, 0f);
        // Each 2000 ms cycle moves the button 0 → 25 → -25 → 0 px along x and then restarts, so it
        // returns to its resting place between shakes.
        animator.setDuration(2000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        TextView purText1 = v.findViewById(R.id.purchase_text1);
        final TextView purText2 = v.findViewById(R.id.purchase_text2);

        if (SmallStoreManager.instance().isLoaded()) {
            SmallStoreManager mgr = SmallStoreManager.instance();
            SmallStoreBean bean = mgr.get();

            titleView.setText(mgr.getString(bean.getTitle()));
            ArrayList<FlashSaleBean.SalePrivilegeBean> privilegeList = bean.getPrivilegeList();
            PrivilegeTextAdapter privilegeTextAdapter = new PrivilegeTextAdapter(privilegeList);
            recyclerView.setAdapter(privilegeTextAdapter);
        } else {
            // Without store config, the dialog closes before any purchase text is set or any price
            // is queried.
            dismissAllowingStateLoss();
            return;
        }

        if (FlashSaleManager.instance().isLoaded()) {
            FlashSaleManager mgr2 = FlashSaleManager.instance();
            final FlashSaleBean bean2 = FlashSaleManager.instance().get();
            purText1.setText(mgr2.getString(bean2.getPurchase_title1()));
            purText2.setText(mgr2.getString(bean2.getPurchase_title2()));

            // Only the flash-sale SKU is queried, and its localized price replaces the bean price
            // inside the second purchase text.
            ArrayList<String> productList = new ArrayList<>();
            productList.add(bean2.getSku());
            AppContextHolder.instance.billingManager.querySkuDetails(productList, new BillingManager.SkuDetailsListener() {
                @Override
                public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
                    // Responses arriving after detach are ignored, as are null lists.
                    if (isDetached() || skuDetailsList == null) {
                        return;
                    }
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // If the bean price string isn't present verbatim, the text is left
                        // unchanged.
                        purText2.setText(purText2.getText().toString().replace(bean2.getPrice(), skuDetails.price));
                    }
                }

                @Override
                public void onSkuDetailsError(String msg) {

                }
            });
        } else {
            dismissAllowingStateLoss();
            return;
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_purchase:
                // Reads the flash-sale bean again at tap time; the dialog only stays open if that
                // bean was loaded during initView.
                FlashSaleBean bean = FlashSaleManager.instance().get();
                AppContextHolder.instance.billingManager.purchase(getActivity(), bean.getSku());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_FullDialogFragment);
        AppContextHolder.instance.addPurchaseListener(this);
    }

    @Override
    public void onDestroy() {
        AppContextHolder.instance.removePurchaseListener(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog there is no window to attach a key listener to.
        if (getDialog() == null) {
            return;
        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed so it can't close the dialog; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void onProductPurchased(String productId, ProductDetails info) {
        // Shows the toast only while a context is available; the dialog then closes and
        // AppContextHolder is told the purchase finished.
        if (getContext() != null) {
            Toast.makeText(getContext(), getString(R.string.toast_subscribe_success), Toast.LENGTH_SHORT).show();
        }
        dismissAllowingStateLoss();
        AppContextHolder.instance.onPurchaseCompleted();
    }

    @Override
    public void onQueryProductDetail(boolean isSubs) {}

    @Override
    public void onAcknowledgePurchase(boolean success) {}
}
