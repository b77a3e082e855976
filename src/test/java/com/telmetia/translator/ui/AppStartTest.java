/*
 * Drives the app's start under Robolectric and checks what it leaves behind. launch() takes
 * LauncherActivity through setup and four seconds of looper time, then builds MainActivity from
 * the intent the launcher started. The other UI tests reuse launch() as their entry point. The
 * tests here check MainActivity's five tab titles, and that a launch clears the free vision-use
 * counter in PrefUtils only when the last clear is more than a day old.
 */
package com.telmetia.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import prefs.PrefUtils;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The app's start: LauncherActivity, its launch step after the (unfilled) launch ad, then MainActivity. */
    public static ActivityController<MainActivity> launch() {
        StandIn.start();
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Four seconds cover the launcher's delayed step; after it, the launcher must have started
        // MainActivity and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
        launcher.destroy();
        // MainActivity is built from the launcher's own intent so its extras reach onCreate; the
        // idle after setup runs work posted during creation.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void launcherOpensMainActivityWithFiveTabs() {
        ActivityController<MainActivity> main = launch();
        TabLayout tabs = main.get().findViewById(R.id.tabLayout);
        String[] titles = {"Home", "Conversation", "Saved chats", "History", "Favorites"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTab);
            assertEquals(titles[i], title.getText().toString());
        }
        main.destroy();
    }

    @Test
    public void launchResetsTheFreeVisionUsesOncePerDay() {
        // DateUtils.isToday reads Robolectric's clock, which starts near 1970 unless set.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        PrefUtils.put("key_vision_free_used", 3);
        // A last clear 25 hours ago falls before today, so the first launch resets 3 to 0; the
        // second launch comes the same day, so its 2 stays.
        PrefUtils.put("key_last_clear_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        launch().destroy();
        assertEquals(0, PrefUtils.getFreeUsedCount());
        PrefUtils.put("key_vision_free_used", 2);
        launch().destroy();
        assertEquals(2, PrefUtils.getFreeUsedCount());
    }
}
