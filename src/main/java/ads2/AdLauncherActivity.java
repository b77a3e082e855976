/*
 * Runs a launch screen that preloads the launch interstitial and then either shows it or moves on
 * through launchAd once a delay has passed. Subclasses supply the layout hooks, preloadAd and
 * launchAd, while onCreate sets up the window, layout and EventBus registration and then calls
 * scheduleLaunch. Shared flags steer the flow: adShown stops a second show, and adDisabled is set
 * when InterstitialAdManager posts a ShowEvent for the launch key. Events for any other key are
 * ignored.
 */
package ads2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.aresmob.scantranslator.R;

import org.greenrobot.eventbus.ThreadMode;

import adevents.LaunchEvent;
import adevents.PreloadEvent;
import adevents.ShowEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity hiển thị LAUNCHER
 * Preload và quảng cáo LAUNCHER. Sau một thời gian sẽ vào thẳng màn hình chính
 */
public abstract class AdLauncherActivity extends AppCompatActivity {

    /**
     * Set from showAd's result; once true, later triggers skip showing again and the delayed path
     * returns without calling launchAd.
     */
    public boolean adShown = false;
    /**
     * Becomes true on the first ShowEvent for the launch key, after which the delayed decision
     * does nothing.
     */
    public boolean adDisabled = false;
    public long delayMillis = 3000L;
    public LaunchRunnable delayedRunnable;
    public Handler handler = new Handler();

    public abstract void setupBeforeLayout();
    public abstract void setupAfterLayout();
    public long getDelayMillis() {
        return delayMillis;
    }

    public abstract void launchAd();

    public abstract void preloadAd();

    /**
     * Gives delayedRunnable its own type so the pending task can be found and removed from
     * handler.
     */
    abstract class LaunchRunnable implements Runnable {
    }

    public final void scheduleLaunch() {
        // Cancelling first means a second call, such as the one after a permission grant, replaces
        // the pending launch instead of adding another.
        if (delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
        // preloadAd runs synchronously here, so its own duration counts against the delay: with
        // 3000 ms and a 500 ms preload, the runnable is posted for 2500 ms.
        long ts = System.currentTimeMillis();
        preloadAd();
        long elapsed = System.currentTimeMillis() - ts;
        // When preloading has already used up the whole delay, the same decision runs at once
        // instead of being posted.
        if (elapsed > getDelayMillis()) {
            if (adDisabled) {
                return;
            }
            if (!adShown) {
                adShown = InterstitialAdManager.getInstance().showAd("KEY_AD_INTERSTITIAL_LAUNCH");
            }
            if (adShown) {
                return;
            }
            launchAd();
            return;
        }
        delayedRunnable = new LaunchRunnable() {
            @Override
            public void run() {
                if (adDisabled) {
                    return;
                }
                if (!adShown) {
                    adShown = InterstitialAdManager.getInstance().showAd("KEY_AD_INTERSTITIAL_LAUNCH");
                }
                if (adShown) {
                    return;
                }
                launchAd();
            }
        };
        handler.postDelayed(delayedRunnable, getDelayMillis() - elapsed);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features are requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setupBeforeLayout();

        setContentView(R.layout.activity_launcher);

        setupAfterLayout();

        // Registering before scheduleLaunch lets events posted while preloadAd runs reach this
        // activity.
        EventBus.getDefault().register(this);
        scheduleLaunch();
    }

    @Override
    public final void onDestroy() {
        // Unregistering and dropping the pending runnable keep events and the timer from acting on
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PreloadEvent event) {
        if (isFinishing()) return;
        if (!"KEY_AD_INTERSTITIAL_LAUNCH".equals(event.key)) {
            return;
        }
        if (adShown) {
            return;
        }
        adShown = InterstitialAdManager.getInstance().showAd("KEY_AD_INTERSTITIAL_LAUNCH");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LaunchEvent event) {
        if (isFinishing()) return;
        if (!"KEY_AD_INTERSTITIAL_LAUNCH".equals(event.key)) {
            return;
        }
        launchAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowEvent event) {
        if (isFinishing()) return;
        if (!"KEY_AD_INTERSTITIAL_LAUNCH".equals(event.key)) {
            return;
        }
        if (adDisabled) {
            return;
        }
        adDisabled = true;
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // request code of the launcher's permission request
            case 1000: {
                // Only a granted first permission restarts the launch timer; a denial leaves the
                // screen as it is.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scheduleLaunch();
                }
                break;
            }
        }
    }

}
