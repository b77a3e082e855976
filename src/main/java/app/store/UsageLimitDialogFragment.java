/*
 * A full-screen dialog shown when a usage limit is reached. newInstance stores the limit type in
 * the "type" argument, onCreate reads it, and onCreateView uses it to choose the message. The
 * fragment also registers itself as a purchase listener in onCreate and unregisters in onDestroy.
 * The dismiss button closes the dialog and may open a RewardAdFragment if a rewarded video ad is
 * ready. The purchase button starts billing with a SKU taken from the flash sale or from
 * settings.json. A reported purchase shows a toast and closes the dialog.
 */
package app.store;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.bean.ProjectConfigBean;
import com.telmetia.translator.promo.FlashSaleBean;
import com.telmetia.translator.promo.FlashSaleManager;
import com.telmetia.translator.promo.PromoManager;

import adconfig.AdConfig;
import ads3.RewardedHolder;
import aditem.AdItem;
import ads.AdManager;
import ads2.InterstitialAdManager;
import app.dialog.RewardAdFragment;
import billing.PurchaseListener;
import core.AppContextHolder;
import billing.BillingManager;
import com.android.billingclient.api.ProductDetails;
import com.google.gson.Gson;
import app.update.AppUpdateManager;

import java.util.HashMap;

import org.json.JSONObject;

public class UsageLimitDialogFragment extends DialogFragment implements PurchaseListener, View.OnClickListener {

    /**
     * Defaults to 1 and is overwritten from the arguments. Values 0 to 3 select a message; any
     * other value leaves text1 with its layout text.
     */
    public int limitType = 1;

    /**
     * Passing the type through arguments rather than a field lets it survive fragment recreation,
     * because onCreate reads it back from there.
     */
    public static UsageLimitDialogFragment newInstance(int limitType) {
        Bundle args = new Bundle();
        args.putInt("type", limitType);
        UsageLimitDialogFragment fragment = new UsageLimitDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before the dialog is built, so the full-screen theme takes
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_FullDialogFragment);
        // This must stay paired with removePurchaseListener in onDestroy, or purchase events keep
        // reaching a destroyed dialog.
        AppContextHolder.instance.addPurchaseListener(this);
        if (getArguments() != null) {
            // If the "type" key is missing, the value falls back to 1, the same as the field
            // default.
            this.limitType = getArguments().getInt("type", 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists by onStart, so the listener can be attached here. After this, only the
        // buttons or a purchase close it.
        if (getDialog() != null) getDialog().setOnKeyListener(new DismissKeyListener());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background lets the layout's own background fill the screen.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
        View view = inflater.inflate(R.layout.fragment_used_limit, container);
        view.findViewById(R.id.dismiss).setOnClickListener(this);
        view.findViewById(R.id.purchase).setOnClickListener(this);
        int id;
        TextView limitTV = view.findViewById(R.id.text1);
        // Example: type 2 shows scan_translation_max, while type 7 returns early and keeps the
        // layout's default text.
        if (limitType == 1) {
            id = R.string.translation_max;
        } else if (limitType == 2) {
            id = R.string.scan_translation_max;
        } else if (limitType == 0) {
            id = R.string.title_characters_exceed_limit;
        } else if (limitType == 3) {
            id = R.string.speech_recognizer_exceed_limit;
        } else {
            return view;
        }
        limitTV.setText(id);
        return view;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss:
                // The dismissal is committed asynchronously, so getActivity below still returns
                // the host while this handler runs.
                this.dismissAllowingStateLoss();
                FragmentActivity activity = this.getActivity();
                if (activity != null) {
                    // show ad when videoAd is loaded
                    InterstitialAdManager adManager = InterstitialAdManager.getInstance();
                    AdConfig adConfig = adManager.config;
                    // Becomes true in only two ways: the MAX helper approves a rewarded ad, or the
                    // AdMob rewarded holder is loaded and its frequency rule passes.
                    boolean videoAdReady = false;
                    // Any break out of this labelled block skips the remaining checks and leaves
                    // videoAdReady false.
                    checkVideoAd:
                    {
                        if (adConfig != null) {
                            AdItem adItem = adConfig.items.get("KEY_AD_VIDEO_REWARD");
                            if (adItem != null) {
                                String platform = adItem.provider;
                                // An empty platform or "AdMob" uses the AdMob path. "MAX" asks
                                // maxHelper. Any other platform shows nothing.
                                if (!TextUtils.isEmpty(platform) && !platform.equals("AdMob")) {
                                    if (platform.equals("MAX")) {
                                        videoAdReady = adManager.maxHelper.shouldShowRewarded();
                                    }
                                } else {
                                    AdManager adMobLoader = adManager.admobHelper;
                                    AdConfig loaderConfig = adMobLoader.config;
                                    if (loaderConfig != null) {
                                        AdItem loaderItem = loaderConfig.items.get("KEY_AD_VIDEO_REWARD");
                                        if (loaderItem != null) {
                                            // The per-key stats map is created and stored if
                                            // absent, so the lookups below read from a real map.
                                            HashMap<String, Long> records = adMobLoader.showStats.get("KEY_AD_VIDEO_REWARD");
                                            if (records == null) {
                                                records = new HashMap<>();
                                                adMobLoader.showStats.put("KEY_AD_VIDEO_REWARD", records);
                                            }
                                            // showInterval wins over intervalMinutes. Example:
                                            // with showInterval 2 the modulus is 3, so EnterCount
                                            // 1, 4 or 7 passes. A missing count reads as 0, and 0
                                            // % 3 is 0, which fails. This code only reads
                                            // EnterCount and never changes it.
                                            if (loaderItem.showInterval > 0) {
                                                // only every (interval + 1)-th entry may show the ad
                                                long enterCount = records.get("EnterCount") != null
                                                        ? records.get("EnterCount").longValue() : 0L;
                                                if (enterCount % (loaderItem.showInterval + 1) != 1L) {
                                                    break checkVideoAd;
                                                }
                                            } else if (loaderItem.intervalMinutes > 0) {
                                                // wait the configured minutes after the first show
                                                long firstShowTime = records.get("AdFirstShowTime") != null
                                                        ? records.get("AdFirstShowTime").longValue() : 0L;
                                                if (System.currentTimeMillis() - firstShowTime < loaderItem.intervalMinutes * 60 * 1000) {
                                                    break checkVideoAd;
                                                }
                                            }
                                            // If the stored ad is not a loaded RewardedHolder,
                                            // nothing is shown this time. If it is not a holder at
                                            // all, a load starts so a later dismissal may find one
                                            // ready.
                                            Object rewardedAd = adMobLoader.getAd("KEY_AD_VIDEO_REWARD");
                                            if (rewardedAd instanceof RewardedHolder) {
                                                if (((RewardedHolder) rewardedAd).isLoaded()) {
                                                    videoAdReady = true;
                                                }
                                            } else {
                                                adMobLoader.loadAd("KEY_AD_VIDEO_REWARD");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Shown on the activity's fragment manager, because this dialog is already
                    // being dismissed.
                    if (videoAdReady) {
                        RewardAdFragment rf = new RewardAdFragment();
                        rf.show(activity.getSupportFragmentManager(), "tag_video_ad");
                    }
                }
                break;
            case R.id.purchase:
                BillingManager purchaseHelper = AppContextHolder
                        .instance
                        .billingManager;
                // An active promotion overrides the configured SKU, and the flash sale's SKU is
                // purchased instead.
                if (PromoManager
                        .instance()
                        .isPromoOn()) {
                    FlashSaleBean bean = FlashSaleManager.instance().get();
                    purchaseHelper.purchase(getActivity(), bean.getSku());
                } else {
                    // If settings.json is absent or gives an empty noFreeTimeSubsSku, the purchase
                    // falls back to the built-in default SKU.
                    JSONObject object = AppUpdateManager.loadModelJson(AppContextHolder.instance.context, "settings.json");
                    if (object == null) {
                        purchaseHelper
                                .purchase(this.getActivity(), "vip_new_3day_trial_3months_9.99");
                    } else {
                        // The JSONObject is turned back into a string so Gson can map it onto
                        // ProjectConfigBean.
                        String noFreeTimeSubsSku = new Gson().fromJson(object.toString(), ProjectConfigBean.class)
                                .getNoFreeTimeSubsSku();
                        if (TextUtils.isEmpty(noFreeTimeSubsSku)) {
                            noFreeTimeSubsSku = "vip_new_3day_trial_3months_9.99";
                        }
                        purchaseHelper.purchase(getActivity(), noFreeTimeSubsSku);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment is torn down, balancing the registration done in
        // onCreate.
        AppContextHolder
                .instance
                .removePurchaseListener(this);
        super.onDestroy();
    }

    @Override
    public void onQueryProductDetail(boolean success) {

    }

    @Override
    public void onProductPurchased(String sku, ProductDetails productDetail) {
        // The context check skips the toast once the fragment is detached. Dismissing with state
        // loss allowed means a late purchase callback still closes the dialog.
        if (getContext() != null)
            Toast
                    .makeText(getContext(), getString(R.string.toast_subscribe_success), Toast.LENGTH_SHORT)
                    .show();
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onAcknowledgePurchase(boolean success) {

    }
}
