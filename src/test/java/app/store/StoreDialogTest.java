/*
 * Robolectric tests of StoreDialog, which MainActivity shows under the tag "store" when it is
 * launched with an ended launch sale saved. They check the dialog's texts, prices and list of four
 * rows. They check that choosing plan 3 and tapping the buy button leaves the user without VIP or
 * premium, with the dialog open and no toast. They also check that the privacy button starts
 * WebActivity with the policy's url extra.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import billing.BillingManager;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.promo.PromoObject;
import com.telmetia.translator.ui.AppStartTest;
import com.telmetia.translator.ui.MainActivity;

import core.AppContextHolder;

import io.candy.api.web.WebActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreDialogTest {
    private MainActivity activity;
    private StoreDialog dialog;

    @Before
    public void showStore() {
        // settings.json's 3-day sale began 4 days ago: on create MainActivity offers a free user the store itself.
        PromoObject sale = new PromoObject();
        sale.setTag("launch_sale");
        sale.setPeriod(3);
        // A 3-day period that began 4 days ago ended one day before the test runs.
        sale.setLaunchTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4));
        // Saved before launch, so MainActivity finds it while it is created.
        sale.save();
        activity = AppStartTest.launch().get();
        dialog = (StoreDialog) activity.getSupportFragmentManager().findFragmentByTag("store");
    }

    private String text(int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlansOfAppStoreJsonWithThePlaceholderPrices() {
        assertEquals("Unlock Premium", text(R.id.text1));
        assertEquals("1 month: $4.99", text(R.id.plan1_title));
        assertEquals("3 months: $3.33 a month", text(R.id.plan2_title));
        assertEquals("3 days free, then $19.99 every year", text(R.id.plan3_message));
        assertEquals(4, ((RecyclerView) dialog.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void purchaseLeavesTheUserUnpaidAndTheStoreOpen() {
        dialog.getView().findViewById(R.id.ll_plan3).performClick();
        dialog.getView().findViewById(R.id.button).performClick();
        // Idling runs whatever the purchase tap posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Neither BillingManager nor AppContextHolder may report a paid user after the purchase
        // tap.
        assertFalse(BillingManager.instance.isVip());
        assertFalse(AppContextHolder.instance.isPremium());
        assertTrue(dialog.getDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void privacyLinkOpensWebActivity() {
        dialog.getView().findViewById(R.id.btn_policy).performClick();
        // The link is started from the activity, so the activity's shadow records it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://publisher.example/ScanTranslator/html/privacy_policy.html", started.getStringExtra("url"));
    }
}
