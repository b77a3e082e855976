/*
 * Shows the full subscription store. onCreateView fills titles, plan texts and a privilege list
 * from AppStoreManager's loaded bean, queries prices for its three SKUs so PlanPriceUpdater can
 * fill them in, and plays a looping raw video sized by VideoHeightAdjuster. The three plan layouts
 * act as a single choice through their selected state, and the purchase button buys the chosen
 * plan's SKU through the shared billing manager. The fragment is a purchase listener from onCreate
 * to onDestroy; on a purchase it shows a toast, dismisses itself and notifies AppContextHolder.
 */
package app.store;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.store.appstore.AppStoreBean;
import com.telmetia.translator.store.appstore.AppStoreManager;
import com.telmetia.translator.promo.FlashSaleBean;

import billing.PurchaseListener;

import core.AppContextHolder;

import io.candy.api.web.WebActivity;

import com.android.billingclient.api.ProductDetails;

import app.dialog.SavingProgressDialog;

import vip.privilege.PrivilegeImageAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements PurchaseListener so the shared billing flow can report query state and completed
 * purchases back to this fragment.
 */
public class StoreDialog extends DialogFragment implements View.OnClickListener, PurchaseListener {
    /**
     * Read through this dialog by VideoHeightAdjuster, VideoRestarter and VideoErrorHandler; it
     * stays null when onCreateView returns early, which onStart checks for.
     */
    public VideoView videoView;
    /**
     * The click handlers keep exactly one of the three selected, starting with plan 1.
     */
    public LinearLayout planLayout1;
    public LinearLayout planLayout2;
    public LinearLayout planLayout3;
    /**
     * Non-null only while a product-detail query is reported as in progress.
     */
    public SavingProgressDialog loadingDialog;

    @Override
    public final void onClick(View v) {
        // The two web cases break out to startActivity below, while every other case returns
        // directly.
        int id = v.getId();
        Intent intent = null;
        String sku;
        switch (id) {
            case R.id.button:{
                AppStoreBean appStoreBean = AppStoreManager.instance().get();

                // Falls back to SKU 3 whenever neither plan 1 nor plan 2 is selected.
                if (planLayout1.isSelected()) {
                    sku = appStoreBean.getSku1();
                } else if (planLayout2.isSelected()) {
                    sku = appStoreBean.getSku2();
                } else {
                    sku = appStoreBean.getSku3();
                }
                // The result arrives later through onProductPurchased, because this fragment is a
                // registered purchase listener.
                AppContextHolder.instance.billingManager.purchase(getActivity(), sku);
            }
            return;

            case R.id.ll_plan1:
                planLayout1.setSelected(true);
                planLayout2.setSelected(false);
                planLayout3.setSelected(false);
                return;

            case R.id.ll_plan2:
                planLayout1.setSelected(false);
                planLayout2.setSelected(true);
                planLayout3.setSelected(false);
                return;

            case R.id.ll_plan3:
                planLayout1.setSelected(false);
                planLayout2.setSelected(false);
                planLayout3.setSelected(true);
                return;

            case R.id.btn_unsubscribe:
                String language = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                // Chinese is split by country: an empty country or "CN" gives "zh-Hans", "TW"
                // gives "zh-Hant", and other languages such as "fr" pass through unchanged.
                if ("zh".equals(language)){
                    if(TextUtils.isEmpty(country)||"CN".equals(country)){
                        language = "zh-Hans" ;
                    }else{
                        language = "zh-Hant";
                    }
                }
                // String.replace swaps every "en" in the address, and the only one is the hl
                // value, so language "de" gives hl=de and "en" leaves it unchanged.
                String unsubscribeUrl = "https://support.google.com/googleplay/answer/7018481?hl=en&ref_topic=1689236".replace("en",language);
                intent = WebActivity.newIntent(getContext(),getString(R.string.action_unsubscribe),unsubscribeUrl);
                break;

            case R.id.btn_policy:
                intent = WebActivity.newIntent(getContext(),getString(R.string.settings_subs_info),"https://publisher.example/ScanTranslator/html/privacy_policy.html");
                break;

            default:
                return;
        }
        // intent is non-null here, because only the two web cases reach this point.
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL; the window's look comes from the theme resource.
        int styleResId = R.style.Theme_FullDialogFragmentBlack;
        setStyle(0, styleResId);
        // Paired with removePurchaseListener in onDestroy.
        AppContextHolder.instance.addPurchaseListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the layout's own background and shape show through.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
        View view = inflater.inflate(R.layout.fragment_store, container);
        View closeView = view.findViewById(R.id.view_dismiss);
        // Unlike the purchase and plan controls, this close area also posts a StoreClosedEvent.
        closeView.setOnClickListener(new DismissEventClickListener(this));

        view.findViewById(R.id.btn_policy)
                .setOnClickListener(this);

        view.findViewById(R.id.btn_unsubscribe)
                .setOnClickListener(this);

        TextView textView1 = view.findViewById(R.id.text1);
        RecyclerView privilegeRv = view.findViewById(R.id.recyclerView);
        privilegeRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        Button purchaseButton = view.findViewById(R.id.button);
        purchaseButton.setOnClickListener(this);
        // Shakes the button horizontally through 0, 25, -25 and 0 pixels every 2 seconds,
        // restarting endlessly.
        ObjectAnimator animator = ObjectAnimator.ofFloat(purchaseButton, "translationX", 0, 25, -25, 0);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();

        planLayout1 = view.findViewById(R.id.ll_plan1);
        planLayout2 = view.findViewById(R.id.ll_plan2);
        planLayout3 = view.findViewById(R.id.ll_plan3);
        planLayout1.setOnClickListener(this);
        planLayout2.setOnClickListener(this);
        planLayout3.setOnClickListener(this);
        // Makes plan 1 the default, so tapping purchase without choosing a plan buys SKU 1.
        planLayout1.setSelected(true);
        TextView plan1Title = view.findViewById(R.id.plan1_title);
        TextView plan1Message = view.findViewById(R.id.plan1_message);
        TextView plan2Title = view.findViewById(R.id.plan2_title);
        TextView plan2Message = view.findViewById(R.id.plan2_message);
        TextView plan3Title = view.findViewById(R.id.plan3_title);
        TextView plan3Message = view.findViewById(R.id.plan3_message);
        TextView subsInfo = view.findViewById(R.id.subs_info);


        // Without loaded store data the dialog dismisses itself but still returns the view; texts,
        // the price query and the video are never set up, and videoView stays null.
        boolean loaded = AppStoreManager.instance().isLoaded();
        if(!loaded){
            dismissAllowingStateLoss();
            return view;
        }


        AppStoreManager appStoreManager = AppStoreManager.instance();
        AppStoreBean appStoreBean = appStoreManager.get();

        textView1.setText(appStoreManager.getString(appStoreBean.getTitle()));

        ArrayList<FlashSaleBean.SalePrivilegeBean> privileges = appStoreBean.getPrivilegeList();
        PrivilegeImageAdapter privilegeAdapter = new PrivilegeImageAdapter(privileges);
        privilegeRv.setAdapter(privilegeAdapter);

        purchaseButton.setText(appStoreManager.getString(appStoreBean.getAction1()));

        plan1Title.setText(appStoreManager.getString(appStoreBean.getPlan1Text1()));
        plan1Message.setText(appStoreManager.getString(appStoreBean.getPlan1Text2()));

        plan2Title.setText(appStoreManager.getString(appStoreBean.getPlan2Text1()));
        plan2Message.setText(appStoreManager.getString(appStoreBean.getPlan2Text2()));

        plan3Title.setText(appStoreManager.getString(appStoreBean.getPlan3Text1()));
        plan3Message.setText(appStoreManager.getString(appStoreBean.getPlan3Text2()));

        subsInfo.setText(appStoreManager.getString(appStoreBean.getSubsInfo()));

        // The SKUs are listed in plan order, 1 to 3, matching the SKU chosen in onClick.
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(appStoreBean.getSku1());
        skuList.add(appStoreBean.getSku2());
        skuList.add(appStoreBean.getSku3());
        // The views are passed in this order: quarter price to plan2Message, quarter total to
        // subsInfo, quarter monthly to plan2Title, month to plan1Title and plan1Message, year to
        // plan3Message, and year monthly to plan3Title.
        AppContextHolder.instance.billingManager.querySkuDetails(skuList, new PlanPriceUpdater(this, plan2Message, subsInfo, plan2Title, plan1Title, plan1Message, plan3Message, plan3Title));


        videoView = view.findViewById(R.id.video_view);
        // Posted to the view's queue, so the width is read after layout instead of during
        // onCreateView, when it is still zero.
        videoView.post(new VideoHeightAdjuster(this));
        String s = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.store_v_pro;
        videoView.setVideoURI(Uri.parse(s));
        // Restarting on completion makes the video loop; on an error the view is painted white.
        videoView.setOnCompletionListener(new VideoRestarter(this));
        videoView.setOnErrorListener(new VideoErrorHandler(this));
        return view;
    }

    @Override
    public final void onDestroy() {
        // Unregisters before the superclass teardown, so purchase callbacks no longer reach a
        // destroyed fragment.
        AppContextHolder.instance.removePurchaseListener(this);
        super.onDestroy();
    }

    @Override
    public final void onAcknowledgePurchase(boolean success) {
    }

    @Override
    public final void onQueryProductDetail(boolean ready) {
        // true shows a loading dialog; false dismisses it if one exists and clears the reference.
        if (ready) {
            loadingDialog = new SavingProgressDialog(requireContext(), "Loading...");
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public final void onProductPurchased(String s, ProductDetails productDetailBean) {
        // getContext is null once the fragment is detached, so the toast is skipped rather than
        // crashing.
        if (getContext() != null) {
            Toast.makeText(getContext(), getString(R.string.toast_subscribe_success), Toast.LENGTH_SHORT).show();
        }
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws after the
        // state has been saved.
        dismissAllowingStateLoss();
        AppContextHolder.instance.onPurchaseCompleted();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Resumes the video on every start, for example after returning from a web page; the null
        // check covers the early-return case in onCreateView.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
        Dialog dialog = getDialog();
        // Installs the listener that consumes the back key, so only the dialog's own controls
        // close it.
        dialog.setOnKeyListener(new StoreBackKeyListener());
    }

}
