/*
 * Dialog with a close button and a watch-ad button. The watch-ad button picks an ad network from
 * the shared InterstitialAdManager config entry for KEY_AD_VIDEO_REWARD. Provider MAX delegates to
 * maxHelper. An empty provider or AdMob runs the AdMob path, which either starts a preload or
 * shows a loaded RewardedHolder and posts a RewardAdShownEvent. Any other provider does nothing.
 * The dialog closes on the close button or when a RewardEvent arrives on the bus.
 */
package app.dialog;

import ads.AdManager;
import ads2.InterstitialAdManager;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import adconfig.AdConfig;
import adevents.AdEvent;
import adevents.RewardAdShownEvent;
import adevents.RewardEvent;
import logging.Log2;
import aditem.AdItem;
import ads3.RewardEarnedListener;
import ads3.RewardedCallback;
import ads3.RewardedHolder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.aresmob.scantranslator.R;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Offers a rewarded video; listens on the EventBus from attach to detach so a RewardEvent closes
 * it.
 */
public class RewardAdFragment extends DialogFragment implements View.OnClickListener {

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // Pairs with the unregister in onDetach, so the subscriber is live only while attached;
    // registering twice without unregistering would make EventBus throw.
    EventBus.getDefault().register(this);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(0, R.style.Theme_FullDialogFragment);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    if (getDialog().getWindow() != null) {
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }
    View view = inflater.inflate(R.layout.fragment_video_ad_unlock, container);
    view.findViewById(R.id.close).setOnClickListener(this);
    view.findViewById(R.id.btn_watch_ad).setOnClickListener(this);
    return view;
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public final void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_watch_ad) {
      InterstitialAdManager adManager = InterstitialAdManager.getInstance();
      AdConfig config = adManager.config;
      // A null config or a missing item for the key ends the tap silently, with nothing shown.
      if (config != null) {
        AdItem adItem = config.items.get("KEY_AD_VIDEO_REWARD");
        if (adItem != null) {
          String platform = adItem.provider;
          // The provider match is case-sensitive: any non-empty value other than AdMob and MAX
          // falls through with no action.
          if (!TextUtils.isEmpty(platform) && !platform.equals("AdMob")) {
            if (platform.equals("MAX")) {
              adManager.maxHelper.showRewardedAd();
            }
          } else {
            // AdMob is used when no platform is configured
            AdManager adMobManager = adManager.admobHelper;
            if (adMobManager.config != null) {
              Log2.debugObject(new StringBuilder("[1]#Other Show#:").append(adMobManager.isShowing).toString());
              // isShowing stops a second ad from starting while one is marked as showing.
              if (!adMobManager.isShowing) {
                Object loaded = adMobManager.preloadedAds.get("KEY_AD_VIDEO_REWARD");
                if (loaded != null) {
                  Log2.debugObject(new StringBuilder("[2]#RewardedVideoAd Info#:")
                      .append(loaded.getClass().getCanonicalName()).toString());
                }
                // With no usable preloaded object, this only requests a load and shows nothing on
                // this tap; another tap is needed once it has loaded.
                if (loaded == null || !(loaded instanceof RewardedHolder)) {
                  adMobManager.preload("KEY_AD_VIDEO_REWARD");
                } else {
                  StringBuilder builder = new StringBuilder("[3]#RewardedVideoAd Loaded#:");
                  RewardedHolder holder = (RewardedHolder) loaded;
                  Log2.debugObject(builder.append(holder.isLoaded()).toString());
                  // A holder that exists but has not finished loading also results in no action.
                  if (holder.isLoaded()) {
                    AdItem shownItem = adMobManager.config.items.get("KEY_AD_VIDEO_REWARD");
                    // The flag and the first-show timestamp are set before show(), so repeat taps
                    // are blocked by the isShowing check above.
                    adMobManager.isShowing = true;
                    adMobManager.showStats.get("KEY_AD_VIDEO_REWARD")
                        .put("AdFirstShowTime", System.currentTimeMillis());
                    RewardedAd rewardedAd = holder.rewardedAd;
                    if (rewardedAd != null) {
                      // Both the content callback and the reward listener wrap the holder, which
                      // ties full-screen events and earned rewards back to it.
                      rewardedAd.setFullScreenContentCallback(new RewardedCallback(holder));
                      holder.rewardedAd.show(getActivity(), new RewardEarnedListener(holder));
                    }
                    // Announces the show on the default bus, with the ad key set on the event.
                    AdEvent event = new RewardAdShownEvent();
                    event.key = "KEY_AD_VIDEO_REWARD";
                    EventBus.getDefault().post(event);
                  }
                }
              }
            }
          }
        }
      }
    } else if (id == R.id.close) {
      dismissAllowingStateLoss();
    }
  }

  /**
   * ThreadMode.MAIN delivers on the main thread, where dismissing is allowed;
   * dismissAllowingStateLoss avoids an exception if the host has already saved its state.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RewardEvent event) {
    dismissAllowingStateLoss();
    Log2.error("视频关闭");
  }
}
