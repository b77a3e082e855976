/*
 * Checks that the flash-sale dialog MainActivity opens on a free user's first start counts down
 * from the sale length in settings.json. It launches the app through AppStartTest.launch, lets one
 * second of main-looper time pass, then reads the slogan and the two-digit day and hour fields
 * from the fragment's view.
 */
package com.telmetia.translator.store.flashsale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.AppStartTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashSaleFragmentTest {

    @Test
    public void countdownRunsFromSettingsJson() {
        // A free user's first start (en-US): settings.json's 3-day sale is on, and MainActivity opens it.
        FlashSaleFragment fragment = (FlashSaleFragment) AppStartTest.launch().get().getSupportFragmentManager()
                .findFragmentByTag("flash_sale");
        // After one second the 3-day span reads 2 days 23:59:59, which gives the "02" days and
        // "23" hours asserted below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View view = fragment.getView();
        assertEquals("Only 3 days left", ((TextView) view.findViewById(R.id.slogan)).getText().toString());
        assertEquals("02", digits(view, R.id.day_tens, R.id.day_ones));
        assertEquals("23", digits(view, R.id.hour_tens, R.id.hour_ones));
    }

    /**
     * Joins the text of the tens and ones TextViews, so "0" and "2" give "02".
     */
    private static String digits(View view, int tens, int ones) {
        return ((TextView) view.findViewById(tens)).getText() + "" + ((TextView) view.findViewById(ones)).getText();
    }
}
