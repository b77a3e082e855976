/*
 * Exercises the language bars on the home and conversation tabs against LanguageActivity and
 * SearchActivity. setUp stores English as source and French as target before launching the app, so
 * every test starts from en to fr. A picker is opened by clicking a bar button and building the
 * activity from the intent that click started. Rows are found by locale string through rowOf and
 * clicked through clickRow, and the results are read back through HttpLineFormatter and the bar's
 * labels.
 */
package com.telmetia.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.history.ConversationFragment;
import app.history.ImageSourceFragment;
import app.support.HttpLineFormatter;
import baseadapter.BaseListAdapter;
import com.aresmob.scantranslator.R;
import com.telmetia.translator.bean.LanguageSectionBean;
import com.telmetia.translator.bean.SearchBean;
import com.telmetia.translator.widget.LanguageSelectView;
import prefs.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import testsupport.StandIn;

/** The home tab's language bar, the picker it opens and the picker's search. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    /**
     * Rebuilt by setUp for each test and destroyed in tearDown.
     */
    private ActivityController<MainActivity> main;
    /**
     * Home tab fragment; the tests read its bar and its text fields.
     */
    private ImageSourceFragment home;

    @Before
    public void setUp() {
        // These are written before launch so the home bar is created with en and fr; the swap
        // tests depend on French being the target.
        PrefUtils.put("key_translated_source_locale", "en");
        PrefUtils.put("key_translated_target_locale", "fr");
        main = AppStartTest.launch();
        // The first entry of MainActivity's fragments list is cast to ImageSourceFragment, so this
        // cast fails if the tab order changes.
        home = (ImageSourceFragment) main.get().fragments.get(0);
    }

    @After
    public void tearDown() {
        main.destroy();
    }

    private LanguageActivity openPicker(int buttonId) {
        return openPicker(home.languageSelectView, buttonId);
    }

    /** Taps a side of a tab's language bar and opens the picker with the intent the bar sends. */
    private LanguageActivity openPicker(LanguageSelectView bar, int buttonId) {
        bar.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the intent it returns, so each openPicker call sees only
        // the intent its own click started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
    }

    /** Clicks the row at position, with the list laid out tall enough to hold every row. */
    private static void clickRow(RecyclerView list, int position) {
        // A 20000-pixel-tall layout makes the RecyclerView bind a holder for every row; otherwise
        // findViewHolderForAdapterPosition returns null for rows off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container_language).performClick();
        // Runs the work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first position whose locale string equals language, such as "zh_CN". It compares
     * SearchBean rows and non-header LanguageSectionBean rows, skips headers, and fails the test
     * with the language as the message when nothing matches.
     */
    private static int rowOf(BaseListAdapter adapter, String language) {
        for (int i = 0; i < adapter.data.size(); i++) {
            Object row = adapter.data.get(i);
            Locale locale = row instanceof SearchBean ? ((SearchBean) row).getLocale().locale
                    : ((LanguageSectionBean) row).isHeader ? null : ((LanguageSectionBean) row).t.locale;
            if (locale != null && language.equals(locale.toString())) {
                return i;
            }
        }
        throw new AssertionError(language);
    }

    @Test
    public void pickingTargetChangesHomeTab() {
        LanguageActivity picker = openPicker(R.id.btn_target_language);
        clickRow(picker.recyclerView, rowOf(picker.adapter, "de"));
        assertEquals("de", HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"));
        assertEquals("German", ((TextView) home.languageSelectView.findViewById(R.id.target_language_text)).getText().toString());
        assertTrue(picker.isFinishing());

        // The next translation goes to German.
        home.sourceEdit.setText("thank you");
        home.translateButton.performClick();
        // Waits with a limit of 8000 until the target field shows the German result, so the
        // translation can finish off the main thread.
        StandIn.idleUntil(() -> "danke".equals(home.targetEdit.getText().toString()), 8000);
    }

    @Test
    public void pickingTheOtherSideSwaps() {
        LanguageActivity picker = openPicker(R.id.btn_target_language);
        // English is already the source, so picking it as the target swaps the pair: the source
        // becomes fr and the target en.
        clickRow(picker.recyclerView, rowOf(picker.adapter, "en"));
        assertEquals("fr", HttpLineFormatter.getUserLanguage("key_translated_source_locale"));
        assertEquals("en", HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"));
    }

    @Test
    public void autoOnlyOnSourceSide() {
        LanguageActivity source = openPicker(R.id.btn_source_language);
        // Row 0 of the source picker must be the auto entry, while no non-header row of the target
        // picker may be auto.
        assertTrue(((LanguageSectionBean) source.adapter.data.get(0)).t.isAuto);
        LanguageActivity target = openPicker(R.id.btn_target_language);
        for (Object row : target.adapter.data) {
            LanguageSectionBean bean = (LanguageSectionBean) row;
            assertFalse(!bean.isHeader && bean.t.isAuto);
        }
    }

    @Test
    public void searchNarrowsAndPicks() throws InterruptedException {
        LanguageActivity picker = openPicker(R.id.btn_source_language);
        // The search button starts SearchActivity, which is built from that started intent.
        picker.findViewById(R.id.search_language).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        int all = search.languageAdapter.data.size();
        search.searchView.setQuery("fr", false);
        // The query filters asynchronously, so this polls up to 200 times, idling and sleeping 20
        // ms each (about 4 seconds), until the list is shorter than before.
        for (int i = 0; i < 200 && search.languageAdapter.data.size() == all; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(search.languageAdapter.data.size() < all);
        for (Object row : search.languageAdapter.data) {
            // Every row left must have "fr" in its lower-cased title.
            assertTrue(((SearchBean) row).getTitle().toLowerCase().contains("fr"));
        }
        // The pick goes through the search list rather than the picker, yet it still updates the
        // home bar.
        clickRow(search.resultList, rowOf(search.languageAdapter, "fr"));
        // French was the target, so picking it as source swaps the two.
        assertEquals("fr", HttpLineFormatter.getUserLanguage("key_translated_source_locale"));
        assertEquals("en", HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"));
        assertEquals("French", ((TextView) home.languageSelectView.findViewById(R.id.source_language_text)).getText().toString());
        assertTrue(search.isFinishing());
        // Both screens finish: the search screen and the picker that opened it.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void recentPicksShowTheirNames() {
        LanguageActivity picker = openPicker(R.id.btn_source_language);
        // Picking Simplified Chinese and then English makes English the newest recent pick and
        // Chinese the one before it.
        clickRow(picker.recyclerView, rowOf(picker.adapter, "zh_CN"));
        picker = openPicker(R.id.btn_source_language);
        clickRow(picker.recyclerView, rowOf(picker.adapter, "en"));
        picker = openPicker(R.id.btn_source_language);
        // Row 0 is the source side's auto entry; row 1 is the recents header and rows 2 and 3 are
        // the picks, newest first.
        assertEquals(picker.getString(R.string.title_recent_used_language), ((LanguageSectionBean) picker.adapter.data.get(1)).header);
        assertEquals("English", ((LanguageSectionBean) picker.adapter.data.get(2)).t.displayName);
        assertEquals("简体中文", ((LanguageSectionBean) picker.adapter.data.get(3)).t.displayName);
    }

    @Test
    public void recentShownInSpeechPicker() {
        // Turkish can't be spoken and heard, so the speech picker leaves it out of its recents.
        HttpLineFormatter.setUserRegion("key_translated_target_locale", "tr");
        HttpLineFormatter.setUserRegion("key_translated_target_conversation", "de");
        // Selecting tab 1 and idling brings up ConversationFragment, whose own bar opens the
        // picker.
        main.get().tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        LanguageActivity picker = openPicker(((ConversationFragment) main.get().fragments.get(1)).languageSelectView,
                R.id.btn_target_language);
        // This picker starts with the recents header, and the scan below checks that no row
        // carries tr.
        assertEquals(picker.getString(R.string.title_recent_used_language),
                ((LanguageSectionBean) picker.adapter.data.get(0)).header);
        for (Object row : picker.adapter.data) {
            LanguageSectionBean bean = (LanguageSectionBean) row;
            assertFalse(!bean.isHeader && "tr".equals(bean.t.locale.toString()));
        }
    }
}
