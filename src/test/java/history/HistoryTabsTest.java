/*
 * Exercises the history tab (position 3) and the favourites tab (position 4) of MainActivity
 * against records in the LitePal database, written either by the app's own translate path or
 * directly through HistoryManager. Each test starts the app through launch, switches tabs with
 * tab, forces RecyclerView layout with row to reach item views, and polls asynchronous saves and
 * loads with waitFor, which pumps the main looper for up to five seconds. The fields host,
 * activity and home are set by launch and shared by every helper. Every test calls launch,
 * directly or through scanTab, because closeTab destroys host afterwards.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telmetia.translator.manager.HistoryManager;
import com.telmetia.translator.manager.HistoryModel;
import com.telmetia.translator.ui.AppStartTest;
import com.telmetia.translator.ui.MainActivity;
import com.telmetia.translator.ui.PDFShowActivity;
import com.telmetia.translator.ui.PhotoPreviewActivity;
import com.telmetia.translator.ui.PhotoTranslationActivity;
import com.telmetia.translator.ui.ZipPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.history.FavorFragment;
import app.history.ImageSourceFragment;
import app.usage.FavorManager;
import dev.support.library.model.TranslationHistoryModel;
import prefs.PrefUtils;
import testsupport.StandIn;

/** Tab 3 (text and scan history) and tab 4 (favourites) of MainActivity, over what the app's jobs saved. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch and destroyed in closeTab.
     */
    private ActivityController<MainActivity> host;
    private MainActivity activity;
    /**
     * The home tab's fragment, where text is typed, translated and restored.
     */
    private ImageSourceFragment home;

    @After
    public void closeTab() {
        host.destroy();
    }

    @Test
    public void translationOnHomeTabIsListedRestoredAndSwipeDeleted() {
        // Launch sets English to Spanish, so "hello" should come back as "hola".
        launch();
        translateOnHome("hello");
        // Saving is asynchronous, so the test waits for the single history row before opening the
        // tab.
        waitFor(() -> LitePal.count(TranslationHistoryModel.class) == 1);
        TextTranslationFragment text = ((app.history.HistoryFragment) tab(3)).textFragment;
        // The list turns visible once its rows are loaded; until then the empty view may show.
        waitFor(() -> text.historyList.getVisibility() == View.VISIBLE);
        View row = row(text.historyList, 0);
        assertEquals("hola", ((TextView) row.findViewById(R.id.tv_history_target)).getText().toString());

        // The target is changed to French first, so the later check proves the row wrote its own
        // "es" back.
        PrefUtils.put("key_translated_target_locale", "fr");
        ((View) row.findViewById(R.id.tv_history_source).getParent()).performClick();
        assertRestoredOnHome();
        assertEquals("es", PrefUtils.getString("key_translated_target_locale", null));

        // The restore moved to tab 0, so the history tab is selected again before the swipe.
        tab(3);
        waitFor(() -> text.historyList.getVisibility() == View.VISIBLE);
        swipeDelete(row(text.historyList, 0));
        waitFor(() -> LitePal.count(TranslationHistoryModel.class) == 0);
        // With the last row deleted, the list gives way to its empty view.
        assertEquals(View.VISIBLE, text.emptyView.getVisibility());
    }

    @Test
    public void scanRecordOpensTheScreenOfItsType() throws Exception {
        File pdf = file("scan.pdf");
        File photo = file("photo.jpg");
        File zip = file("pages.zip");
        // Each add waits for its count before the next, which fixes the order; the checks below
        // show the rows listed newest first, so this pdf record ends up at position 3.
        HistoryManager.addDocScanRecords(3, pdf.getPath(), null);
        waitFor(() -> LitePal.count(HistoryModel.class) == 1);
        HistoryManager.addDocScanRecords(1, photo.getPath(), null);
        waitFor(() -> LitePal.count(HistoryModel.class) == 2);
        HistoryManager.addDocScanRecords(2, zip.getPath(), zip.getParent());
        waitFor(() -> LitePal.count(HistoryModel.class) == 3);
        // Added last, so this translation record lands at position 0 of the list.
        HistoryManager.addAsync("hello", "hola", "", photo.getPath(), "", 1001, "en", "es");
        waitFor(() -> LitePal.count(HistoryModel.class) == 4);
        // scanTab launches the app, opens the scan sub-tab and waits for all four rows to load.
        HistoryFragment scan = scanTab(4);

        // The translation record opens the photo translation screen with its saved target text and
        // a history flag, and writes its target language to the OCR preference.
        Intent camera = open(scan, 0);
        assertEquals(PhotoTranslationActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("hola", camera.getStringExtra("target_text"));
        assertTrue(camera.getBooleanExtra("from_history", false));
        assertEquals("es", PrefUtils.getString("key_translated_target_ocr", null));
        // The record added with type 2 opens the zip preview, which receives the directory given
        // as the record's resource path.
        Intent pages = open(scan, 1);
        assertEquals(ZipPreviewActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(zip.getParent(), pages.getStringExtra("resourcePath"));
        assertEquals(PhotoPreviewActivity.class.getName(), open(scan, 2).getComponent().getClassName());
        // The record added with type 3 opens the PDF viewer under the file's name alone.
        Intent doc = open(scan, 3);
        assertEquals(PDFShowActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("scan.pdf", doc.getStringExtra("pdfName"));

        // A second tap within 500 ms is dropped.
        scan.historyList.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void popupSharesAndDeletesDocumentWithItsPages() throws Exception {
        File zip = file("pages.zip");
        // A pages directory with one file beside the zip, given as the record's resource path.
        File pages = new File(zip.getParentFile(), "pages");
        pages.mkdirs();
        new File(pages, "1.jpg").createNewFile();
        HistoryManager.addDocScanRecords(2, zip.getPath(), pages.getPath());
        waitFor(() -> LitePal.count(HistoryModel.class) == 1);
        HistoryFragment scan = scanTab(1);

        popupItem(scan, R.id.pop_share).performClick();
        // Share starts a chooser; the send intent rides inside it as EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("pages.zip"));
        popupItem(scan, R.id.pop_delete).performClick();
        // Deletion runs off the main thread; the list is settled once it is empty and no longer
        // loading.
        waitFor(() -> scan.records.isEmpty() && !scan.loading);
        assertFalse(zip.exists());
        // The pages directory goes too, even though it still held a file.
        assertFalse(pages.exists());
        assertEquals(0, LitePal.count(HistoryModel.class));
    }

    @Test
    public void favouriteFromHomeTabIsListedRestoredAndSwipeRemoved() {
        launch();
        translateOnHome("hello");
        // The star is pressed after the translation has finished, so it marks the "hello" and
        // "hola" pair.
        home.favoriteButton.performClick();
        // isFavored is keyed by the target language and the source text.
        waitFor(() -> FavorManager.isFavored("es", "hello"));
        FavorFragment favourites = (FavorFragment) tab(4);
        waitFor(() -> favourites.favorList.getVisibility() == View.VISIBLE);
        View row = row(favourites.favorList, 0);
        assertEquals("hello", ((TextView) row.findViewById(R.id.tv_history_source)).getText().toString());
        ((View) row.findViewById(R.id.tv_history_source).getParent()).performClick();
        assertRestoredOnHome();

        tab(4);
        waitFor(() -> favourites.favorList.getVisibility() == View.VISIBLE);
        swipeDelete(row(favourites.favorList, 0));
        // The swipe removes the favourite from storage, not only from the list.
        waitFor(() -> !FavorManager.isFavored("es", "hello"));
        assertEquals(View.VISIBLE, favourites.emptyView.getVisibility());
        // The home tab's star is clear when the text is translated again.
        tab(0);
        translateOnHome("hello");
        assertEquals(1, home.favoriteButton.getTag());
    }

    /** The app's start, with English to Spanish on the home tab. */
    private void launch() {
        // Written before launch so the home tab starts with English to Spanish.
        PrefUtils.put("key_translated_source_locale", "en");
        PrefUtils.put("key_translated_target_locale", "es");
        host = AppStartTest.launch();
        activity = host.get();
        home = (ImageSourceFragment) activity.fragments.get(0);
    }

    private Fragment tab(int position) {
        // Selecting the tab starts the switch; idling runs the posted fragment work.
        activity.tabLayout.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        // This assumes the fragments list follows the tab order.
        return activity.fragments.get(position);
    }

    private void translateOnHome(String text) {
        home.sourceEdit.setText(text);
        home.translateButton.performClick();
        // Waits up to 8 s for the progress bar to hide; the history save may still be pending,
        // which is why callers use waitFor.
        StandIn.idleUntil(() -> home.progressBar.getVisibility() != View.VISIBLE, 8000);
    }

    /** A row click brings "hello" / "hola" back to the home tab. */
    private void assertRestoredOnHome() {
        // Runs the posted tab switch and text updates before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.tabLayout.getSelectedTabPosition());
        assertEquals("hello", home.sourceEdit.getText().toString());
        assertEquals("hola", home.targetEdit.getText().toString());
    }

    /** An item of the popup that the row's "more" button opens. */
    private static View popupItem(HistoryFragment scan, int itemId) {
        // Always uses row 0, the only row in the test that calls this.
        row(scan.historyList, 0).findViewById(R.id.btn_doc_scan_more).performClick();
        // The popup is found through the application's shadow as the latest popup window shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(itemId);
    }

    private HistoryFragment scanTab(int rows) {
        launch();
        app.history.HistoryFragment tab = (app.history.HistoryFragment) tab(3);
        ((BottomNavigationView) tab.rootView.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_scan);
        HistoryFragment scan = tab.scanFragment;
        // Waits for both the expected row count and the end of loading, so the rows are final.
        waitFor(() -> scan.records.size() == rows && !scan.loading);
        return scan;
    }

    private Intent open(HistoryFragment scan, int position) throws InterruptedException {
        Thread.sleep(510); // past the 500 ms between taps
        // getNextStartedActivity takes the intent off the queue, so each call sees only what its
        // own click started.
        row(scan.historyList, position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(RecyclerView list, int position) {
        // A list never laid out has no bound view holders; measuring and laying it out at 1080 x
        // 1920 binds the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Gives null for a position not bound by this layout.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the delete item of the row's right swipe menu. */
    private static void swipeDelete(View row) {
        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right)).getChildAt(0).performClick();
    }

    private File file(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // createNewFile leaves a file that already exists untouched, and the test still gets it.
        file.createNewFile();
        return file;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Five seconds counted on the monotonic clock.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean()) {
            // Checked before each idle, so the condition is tested again after every round of
            // looper work.
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets background threads move on between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
