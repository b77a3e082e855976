/*
 * Shows the full-screen flash-sale offer as a dialog with a looping video, a
 * day/hour/minute/second countdown, and sale texts and privileges taken from FlashSaleManager.
 * Texts are first filled from the sale bean, then patched with the store's localized price once
 * BillingManager returns SKU details. PromoManager delivers the countdown through a listener
 * registered in onAttach and removed in onDetach, and the fragment forwards onStart and onStop to
 * it. A purchase is started through BillingManager, and its result arrives through the
 * PurchaseListener callbacks, which this fragment receives between onCreate and onDestroy. The
 * dialog closes itself when the countdown finishes, after a purchase, or from the dismiss button.
 */
package com.telmetia.translator.store.flashsale;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.telmetia.translator.promo.PromoManager;
import com.telmetia.translator.widget.FullVideoView;

import core.AppContextHolder;

import billing.PurchaseListener;

import events.DismissEvent;

import io.candy.api.web.WebActivity;

import billing.BillingManager;
import com.android.billingclient.api.ProductDetails;
import payment.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vip.privilege.FlashSaleAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * All buttons share one onClick that switches on view id, and PurchaseListener lets a completed
 * purchase close the dialog.
 */
public class FlashSaleFragment extends DialogFragment implements PurchaseListener, View.OnClickListener {

    /**
     * Looping promo video, whose height is set in initView to 25/36 of its width.
     */
    private FullVideoView mVideoView;
    /**
     * Eight single-digit views, two per countdown unit, are written on every PromoManager tick and
     * stay null until initView runs.
     */
    private TextView mDayTens;
    private TextView mDayOnes;
    private TextView mHourTens;
    private TextView mHourOnes;
    private TextView mMinTens;
    private TextView mMinOnes;
    private TextView mSecondTens;
    private TextView mSecondOnes;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        PromoManager.instance().registerCountDownListener(mCountDownListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the default dialog window background so only the inflated layout is drawn.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
        View v = inflater.inflate(R.layout.fragment_store_promo, container);
        initView(v);
        // This runs even when initView dismissed early, which works because mVideoView is assigned
        // before that check.
        startPlayVideo();
        return v;
    }

    /**
     * Binds every view first, then dismisses if the sale config isn't loaded; otherwise it fills
     * texts from the bean and asks billing for the live price.
     */
    private void initView(View v) {
        v.findViewById(R.id.btn_dismiss).setOnClickListener(this);
        Button privacyBtn = v.findViewById(R.id.btn_privacy_policy);
        privacyBtn.setOnClickListener(this);
        privacyBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        Button unsubscribeBtn = v.findViewById(R.id.btn_unsubscribe);
        unsubscribeBtn.setOnClickListener(this);
        unsubscribeBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mVideoView = v.findViewById(R.id.videoView);
        TextView promoTitle = v.findViewById(R.id.text_title);
        mDayTens = v.findViewById(R.id.day_tens);
        mDayOnes = v.findViewById(R.id.day_ones);
        mHourTens = v.findViewById(R.id.hour_tens);
        mHourOnes = v.findViewById(R.id.hour_ones);
        mMinTens = v.findViewById(R.id.min_tens);
        mMinOnes = v.findViewById(R.id.min_ones);
        mSecondTens = v.findViewById(R.id.second_tens);
        mSecondOnes = v.findViewById(R.id.second_ones);
        TextView saleLabel = v.findViewById(R.id.slogan);
        TextView originalPriceLabel = v.findViewById(R.id.original_price);
        TextView originalPriceVal = v.findViewById(R.id.original_price_val);
        // The original-price pair stays hidden even though its text is set below.
        originalPriceLabel.setVisibility(View.GONE);
        originalPriceVal.setVisibility(View.GONE);
        final TextView priceVal = v.findViewById(R.id.tv_price);
        TextView pricePeriod = v.findViewById(R.id.tv_price_units);
        v.findViewById(R.id.click_purchase).setOnClickListener(this);
        RecyclerView listView = v.findViewById(R.id.rv_privilege);
        TextView purText1 = v.findViewById(R.id.purchase_text1);
        final TextView purText2 = v.findViewById(R.id.purchase_text2);
        final TextView subsText = v.findViewById(R.id.tv_subs_info);

        // With no sale data there is nothing to show, so the dialog closes itself and the views
        // found above stay unfilled.
        if (!FlashSaleManager.instance().isLoaded()) {
            dismissAllowingStateLoss();
            return;
        }

        FlashSaleManager manager = FlashSaleManager.instance();
        final FlashSaleBean mBean = FlashSaleManager.instance().get();

        promoTitle.setText(manager.getString(mBean.getSale_title()));

        // Replace the day count in the label with the current promo length
        String saleLabelString = manager.getString(mBean.getSale_label());
        // Only the first of 1, 3 and 7 found in the label is handled, and String.replace swaps
        // every occurrence of that digit. With 5 promo days, "3 days left" becomes "5 days left",
        // but a label holding both 1 and 3 has only its 1s changed.
        if (saleLabelString.contains("1")) {
            saleLabelString = saleLabelString.replace("1", "" + PromoManager.instance().getPromoDays());
        } else if (saleLabelString.contains("3")) {
            saleLabelString = saleLabelString.replace("3", "" + PromoManager.instance().getPromoDays());
        } else if (saleLabelString.contains("7")) {
            saleLabelString = saleLabelString.replace("7", "" + PromoManager.instance().getPromoDays());
        }
        saleLabel.setText(saleLabelString);

        originalPriceLabel.setText(manager.getString(mBean.getSale_original_price()));
        originalPriceVal.setText(mBean.getOriginal_price());
        priceVal.setText(mBean.getPrice());
        pricePeriod.setText(manager.getString(mBean.getPrice_period()));
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(new FlashSaleAdapter(mBean.getSale_privilege()));
        purText1.setText(manager.getString(mBean.getPurchase_title1()));
        purText2.setText(manager.getString(mBean.getPurchase_title2()));
        subsText.setText(manager.getString(mBean.getSubs_info()));

        // The sale's single SKU is queried so the configured price can be swapped for the store's
        // localized one.
        ArrayList<String> productList = new ArrayList<>();
        productList.add(mBean.getSku());
        AppContextHolder.instance.billingManager.querySkuDetails(productList, new BillingManager.SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
                // Responses arriving after the fragment is detached are dropped, and a null list
                // leaves nothing to patch.
                if (isDetached() || skuDetailsList == null) {
                    return;
                }
                for (SkuDetails skuDetails : skuDetailsList) {
                    priceVal.setText(skuDetails.price);
                    // The bean price must appear verbatim in these texts to be replaced. With bean
                    // price "$4.99" and store price "€4,99", "Then $4.99/week" becomes "Then
                    // €4,99/week"; texts without it keep their configured wording.
                    purText2.setText(purText2.getText().toString().replace(mBean.getPrice(), skuDetails.price));
                    subsText.setText(subsText.getText().toString().replace(mBean.getPrice(), skuDetails.price));
                }
            }

            // Errors are ignored, leaving the configured price on screen.
            @Override
            public void onSkuDetailsError(String msg) {

            }
        });

        // Posted so it runs after layout, when getWidth returns the measured width; at 1080 px
        // wide, the height becomes 1080 * 25 / 36 = 750 px.
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                int videoWidth = mVideoView.getWidth();
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                lp.height = (int) (videoWidth * 25 / 36.0f);
                mVideoView.setLayoutParams(lp);
            }
        });
    }

    private void startPlayVideo() {
        // Builds an android.resource URI from the package name and raw resource id so the bundled
        // video plays.
        String rootUrl = "android.resource://" + AppContextHolder.instance.context.getPackageName() + "/" + R.raw.vip;
        mVideoView.setVideoPath(rootUrl);
        mVideoView.setVideoURI(Uri.parse(rootUrl));
        mVideoView.start();
        // Calling start before preparation isn't guaranteed to play, so the prepared listener
        // starts playback again once the media is ready.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on every completion loops the video indefinitely.
                mVideoView.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer doesn't also call the
                // completion listener, which would restart the failed video.
                stopVideo();
                return true;
            }
        });
    }

    /**
     * Splits the remaining time into days, hours, minutes and seconds and writes each one as two
     * digits.
     */
    private PromoManager.CountDownListener mCountDownListener = new PromoManager.CountDownListener() {
        @Override
        public void onTick(long remainMillis) {
            // For example, 90,061,000 ms is 90,061 s, which gives 1 day, 1 hour, 1 minute and 1
            // second, shown as 01 01 01 01.
            long seconds = (remainMillis / 1000);

            long day = seconds / (3600 * 24);
            long hour = ((seconds - day * 3600 * 24) / 3600);
            long minute = (seconds - day * 3600 * 24 - hour * 3600) / 60;
            long second = (seconds - day * 3600 * 24 - hour * 3600 - minute * 60);

            // Values under 10 get a 0 in the tens view; otherwise / 10 and % 10 split the digits,
            // so 23 shows as 2 and 3.
            if (day < 10) {
                mDayTens.setText("0");
                mDayOnes.setText("" + day);
            } else {
                mDayTens.setText("" + day / 10);
                mDayOnes.setText("" + day % 10);
            }

            if (hour < 10) {
                mHourTens.setText("0");
                mHourOnes.setText("" + hour);
            } else {
                mHourTens.setText("" + hour / 10);
                mHourOnes.setText("" + hour % 10);
            }

            if (minute < 10) {
                mMinTens.setText("0");
                mMinOnes.setText("" + minute);
            } else {
                mMinTens.setText("" + minute / 10);
                mMinOnes.setText("" + minute % 10);
            }

            if (second < 10) {
                mSecondTens.setText("0");
                mSecondOnes.setText("" + second);
            } else {
                mSecondTens.setText("" + second / 10);
                mSecondOnes.setText("" + second % 10);
            }
        }

        @Override
        public void onFinish() {
            // Closes the offer when the promo time runs out, with state loss allowed because the
            // callback may arrive after the state is saved.
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onClick(View v) {
        // Only the privacy and unsubscribe buttons set an intent; dismiss returns early, and
        // purchase starts billing without opening a page.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_dismiss:
                dismissAllowingStateLoss();
                // Only this explicit dismiss posts a DismissEvent; closing on countdown expiry or
                // purchase posts nothing.
                EventBus.getDefault().post(new DismissEvent());
                return;
            case R.id.btn_privacy_policy:
                intent = WebActivity.newIntent(getContext(), getString(R.string.action_privacy_policy), "https://app.example/html/privacy_policy.html");
                break;
            case R.id.btn_unsubscribe:
                String lang = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                // Chinese maps to the simplified-script code when the country is empty or CN and
                // to the traditional one otherwise; all other language codes are used unchanged.
                if ("zh".equals(lang)) {
                    if (TextUtils.isEmpty(country) || "CN".equals(country)) {
                        lang = "zh-Hans";
                    } else {
                        lang = "zh-Hant";
                    }
                }
                // Sets the help page's language by replacing "en" in the URL with the chosen code.
                String url = "https://support.google.com/googleplay/answer/7018481?hl=en&ref_topic=1689236".replace("en", lang);
                intent = WebActivity.newIntent(getContext(), getString(R.string.action_unsubscribe), url);
                break;
            case R.id.click_purchase:
                FlashSaleBean bean = FlashSaleManager.instance().get();
                // The outcome doesn't return here; it arrives through onProductPurchased.
                AppContextHolder.instance.billingManager.purchase(getActivity(), bean.getSku());
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_FullDialogFragment);
        // Stays registered for the fragment's whole life and is removed in onDestroy.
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
        // Ties PromoManager's onStart and onStop to the fragment's started state.
        PromoManager.instance().onStart();
        if (getDialog() != null) {
            // Consuming the back key means only the buttons, the countdown or a purchase can close
            // the dialog; other keys pass on.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        PromoManager.instance().onStop();
    }


    /**
     * Any exception from stopping is printed and swallowed, so the error callback never throws.
     */
    private void stopVideo() {
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // Unregisters before detaching so countdown ticks stop reaching this fragment's views.
        PromoManager.instance().unregisterCountDownListener();
        super.onDetach();
    }

    @Override
    public void onProductPurchased(String productId, ProductDetails info) {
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
