package com.telmetia.translator.store.flashsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.promo.FlashSaleManager;
import com.telmetia.translator.promo.PromoManager;

import core.AppContextHolder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashSaleFragmentTest {

    @Test
    public void countdownRunsFromSettingsJson() throws InterruptedException {
        // As the launcher does: settings.json turns the 3-day promo on for en-US.
        FlashSaleManager.instance().init(AppContextHolder.instance.context);
        PromoManager.instance().init();
        assertTrue(PromoManager.instance().isPromoOn());
        for (int i = 0; i < 200 && !FlashSaleManager.instance().isLoaded(); i++) {
            Thread.sleep(25);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FlashSaleFragment fragment = new FlashSaleFragment();
        fragment.show(activity.getSupportFragmentManager(), "flash_sale");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View view = fragment.getView();
        assertEquals("Only 3 days left", ((TextView) view.findViewById(R.id.slogan)).getText().toString());
        assertEquals("02", digits(view, R.id.day_tens, R.id.day_ones));
        assertEquals("23", digits(view, R.id.hour_tens, R.id.hour_ones));
    }

    private static String digits(View view, int tens, int ones) {
        return ((TextView) view.findViewById(tens)).getText() + "" + ((TextView) view.findViewById(ones)).getText();
    }
}
