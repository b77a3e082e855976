/*
 * End-to-end Robolectric tests of document scanning. Pages come from the album, a camera picture
 * or direct DocPageManager calls, are filtered, rotated, removed or dragged into a new order, then
 * exported as PDF or zip. Each export is counted as a LitePal HistoryModel row that can be
 * reopened from the scan history. Saving and exporting finish off the main thread, so tests wait
 * through StandIn.idleUntil on page counts, record counts, finishing screens or the loading dialog
 * closing. Before each test the FileProvider root cache is emptied.
 */
package com.telmetia.translator.ui.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DeleteDocFragment;
import app.dialog.ShareDocFragment;

import com.aresmob.scantranslator.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfReader;
import com.telmetia.translator.manager.DocColorFilterType;
import com.telmetia.translator.manager.DocPageManager;
import com.telmetia.translator.manager.HistoryModel;
import com.telmetia.translator.model.DocPageModel;
import com.telmetia.translator.ui.AppStartTest;
import com.telmetia.translator.ui.MainActivity;
import com.telmetia.translator.ui.PDFShowActivity;
import com.telmetia.translator.ui.PhotoCameraActivity;
import com.telmetia.translator.ui.ZipPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import base.BaseActivity;
import history.HistoryFragment;
import storage.FileUtils;
import testsupport.StandIn;
import touch.ItemTouchCallback;

@RunWith(RobolectricTestRunner.class)
public class DocumentScanTest {

    /** FileProvider keeps the first test's files folder in a static cache; each test has its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private and static, so it is made accessible and read with a null receiver.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The home tab's camera in scanner mode takes a first page from the album, the result screen adds
     * a second; both are edited, exported as PDF and as a zip, and reopened from the scan history.
     */
    @Test
    public void twoAlbumPagesAreEditedExportedAndReopenedFromTheScanHistory() throws Exception {
        // The running home screen is needed later for its history tab.
        ActivityController<MainActivity> main = AppStartTest.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PhotoCameraActivity camera = Robolectric.buildActivity(PhotoCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoCameraActivity.class)).setup().get();
        // Tapping the scanner container puts the camera in scanner mode before the album pick.
        camera.findViewById(R.id.scanner_container).performClick();
        // A 60 by 40 red page; after gray scale its red, green and blue must end up nearly equal.
        DocumentEditActivity edit = pickFromAlbum(camera, jpeg(60, 40, Color.rgb(200, 40, 40)));
        edit.findViewById(R.id.ibn_gray_scale).performClick();
        StandIn.idleUntil(() -> !edit.loadingDialog.isShowing(), 10_000);
        DocumentResultActivity result = save(edit, 1);

        result.findViewById(R.id.btn_continue).performClick();
        // Continue starts the add-page screen, which is built here from the intent the result
        // screen recorded.
        DocPageAddActivity add = Robolectric.buildActivity(DocPageAddActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        DocumentEditActivity edit2 = pickFromAlbum(add, jpeg(60, 40, Color.rgb(40, 40, 200)));
        edit2.findViewById(R.id.tab_doc_rotate).performClick();
        // One rotate tap brings the rotation to 270, and the saved page is then 40 wide and 60
        // tall.
        StandIn.idleUntil(() -> edit2.rotation == 270, 10_000);
        DocumentResultActivity result2 = save(edit2, 2);

        List<DocPageModel> pages = DocPageManager.listPages();
        // The centre pixel of the 60 by 40 page is sampled; channels within 2 of each other allow
        // for JPEG rounding.
        int grey = BitmapFactory.decodeFile(pages.get(0).getFile()).getPixel(30, 20);
        assertEquals(DocColorFilterType.GRAY_SCALE.getId(), pages.get(0).getColorFilter());
        assertTrue(Math.abs(Color.red(grey) - Color.green(grey)) <= 2 && Math.abs(Color.green(grey) - Color.blue(grey)) <= 2);
        Bitmap turned = BitmapFactory.decodeFile(pages.get(1).getFile());
        assertEquals(40, turned.getWidth());
        assertEquals(60, turned.getHeight());
        assertEquals(270f, pages.get(1).getRotateDegree(), 0f);

        // Each export is awaited by its record count before the next one starts, so the zip
        // becomes the second and newest record.
        export(result2, R.id.btn_pdf);
        waitForRecord(1);
        export(result2, R.id.btn_png);
        waitForRecord(2);

        // Tab 3, its scan list: the zip (newest) and the PDF.
        ((TabLayout) main.get().findViewById(R.id.tabLayout)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        app.history.HistoryFragment tab = null;
        // The loop keeps the last HistoryFragment it finds, or null if there is none.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof app.history.HistoryFragment ? (app.history.HistoryFragment) fragment : tab;
        }
        ((BottomNavigationView) tab.rootView.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_scan);
        HistoryFragment scan = tab.scanFragment;
        // The scan list loads its records asynchronously; both must be loaded and loading
        // finished.
        StandIn.idleUntil(() -> scan.records.size() == 2 && !scan.loading, 10_000);
        // Row 0 is the newest record, the zip, whose preview lists two pages; row 1 is the PDF,
        // whose viewer opens on page 1 of 2.
        ZipPreviewActivity zip = Robolectric.buildActivity(ZipPreviewActivity.class, open(scan, 0)).setup().get();
        assertEquals(2, ((RecyclerView) zip.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        PDFShowActivity pdf = Robolectric.buildActivity(PDFShowActivity.class, open(scan, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", ((TextView) pdf.findViewById(R.id.toolbar_pager)).getText().toString());
        main.destroy();
    }

    private static DocumentResultActivity save(DocumentEditActivity edit, int pages) {
        edit.findViewById(R.id.btn_save).performClick();
        // The wait needs the expected page count and the editor finishing; the result screen is
        // then built from the intent the editor started.
        StandIn.idleUntil(() -> DocPageManager.pageCount() == pages && edit.isFinishing(), 10_000);
        return Robolectric.buildActivity(DocumentResultActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
    }

    /** A row tap of the scan list, past the 500 ms the list allows between taps; the screen it starts. */
    private static Intent open(HistoryFragment scan, int position) throws InterruptedException {
        Thread.sleep(510);
        RecyclerView list = scan.historyList;
        // The list is measured exactly at 1080 by 1920 and laid out, so row views exist for the
        // positions tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The started screen is read from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPictureTakenOpensInTheEditor() throws Exception {
        // The camera.picture property supplies the 60 by 40 picture used when the camera button is
        // tapped.
        System.setProperty("camera.picture", jpeg(60, 40, Color.GREEN).getPath());
        DocPageAddActivity add = Robolectric.buildActivity(DocPageAddActivity.class).setup().get();
        add.findViewById(R.id.btn_camera).performClick();
        StandIn.idleUntil(add::isFinishing, 10_000);
        System.clearProperty("camera.picture");
        Intent edit = shadowOf(add).getNextStartedActivity();
        assertEquals(DocumentEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the raw picture path in key_raw_path, and height 40 shows the
        // picture was not turned.
        assertEquals(40, BitmapFactory.decodeFile(edit.getStringExtra("key_raw_path")).getHeight());
    }

    @Test
    public void aPageEditedFromThePreviewIsSavedAgain() throws Exception {
        // An 80 by 40 page; one rotate tap in the preview editor should save it at 270 degrees and
        // 40 wide.
        addPage(80, 40);
        DocPreviewActivity preview = Robolectric.buildActivity(DocPreviewActivity.class).setup().get();
        preview.findViewById(R.id.btn_crop).performClick();
        DocPreviewEditActivity edit = Robolectric.buildActivity(DocPreviewEditActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        // The editor loads its page in the background, so rotate waits until the loading dialog
        // closes.
        StandIn.idleUntil(() -> !edit.loadingDialog.isShowing(), 10_000);
        edit.findViewById(R.id.tab_doc_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btn_save).performClick();
        StandIn.idleUntil(edit::isFinishing, 10_000);
        DocPageModel page = DocPageManager.listPages().get(0);
        assertEquals(270f, page.getRotateDegree(), 0f);
        assertEquals(40, BitmapFactory.decodeFile(page.getFile()).getWidth());
    }

    @Test
    public void exportsFollowTheDeletesAndTheDraggedOrder() throws Exception {
        addPage(120, 60);
        addPage(60, 120);
        addPage(90, 90);
        // the tall page is removed in the preview
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocPreviewActivity.class).putExtra("extra_default_page_id", 1);
        Robolectric.buildActivity(DocPreviewActivity.class, intent).setup().get().findViewById(R.id.btn_remove).performClick();
        DocumentResultActivity result = Robolectric.buildActivity(DocumentResultActivity.class).setup().get();
        RecyclerView list = result.findViewById(R.id.rv_document);
        StandIn.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null, 10_000);
        // the square page is dragged to the front
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(1);
        // The drag callback is driven directly: selected for drag, moved from position 1 to 0,
        // then cleared; the wait that follows checks the stored order now starts with the square
        // page.
        ItemTouchCallback drag = new ItemTouchCallback(result.adapter);
        drag.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(list, dragged, list.findViewHolderForAdapterPosition(0));
        drag.clearView(list, dragged);
        StandIn.idleUntil(() -> DocPageManager.listPages().get(0).getFile().endsWith("90x90.jpg"), 10_000);

        export(result, R.id.btn_pdf);
        HistoryModel record = waitForRecord(1);
        // The PDF record has doc type 3, and the zip record below has 2.
        assertEquals(3, record.getDocType());
        PdfReader reader = new PdfReader(record.getDocPath());
        assertEquals(2, reader.getNumberOfPages());
        // Page image widths follow the dragged order: the square page first at 90, then the wide
        // page at 120.
        assertEquals(90, imageWidth(reader, 1));
        assertEquals(120, imageWidth(reader, 2));

        export(result, R.id.btn_png);
        record = waitForRecord(2);
        assertEquals(2, record.getDocType());
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(record.getDocPath())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                // Only each entry's file name is kept, and the names are sorted, so folder layout
                // and entry order inside the zip don't affect the check.
                entries.add(new File(e.nextElement().getName()).getName());
            }
        }
        entries.sort(null);
        assertEquals(Arrays.asList("page_120x60.jpg", "page_90x90.jpg"), entries);
        // opened from the scan history, the zip shows its page copies
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ZipPreviewActivity.class)
                .putExtra("resourcePath", record.getResourcePath()).putExtra("zipPath", record.getDocPath());
        // The zip preview is opened with the record's resource and zip paths, as a tap in the
        // history list would.
        ZipPreviewActivity zipPreview = Robolectric.buildActivity(ZipPreviewActivity.class, open).setup().get();
        assertEquals(2, ((RecyclerView) zipPreview.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void failedPdfExportHidesTheSpinnerAndRecordsNothing() throws Exception {
        addPage(50, 50);
        // The PDF folder is replaced by a plain file of the same name, so writing the PDF fails.
        File pdfDir = FileUtils.getPdfDir();
        assertTrue(pdfDir.delete() && pdfDir.createNewFile());
        DocumentResultActivity result = Robolectric.buildActivity(DocumentResultActivity.class).setup().get();
        export(result, R.id.btn_pdf);
        StandIn.idleUntil(() -> !result.loadingDialog.isShowing(), 10_000);
        // After the failure the spinner has closed, exported stays false and no history record was
        // made.
        assertFalse(result.exported);
        assertEquals(0, LitePal.count(HistoryModel.class));
    }

    @Test
    public void exportsWithNoPagesHideTheSpinnerAndRecordNothing() {
        // With no pages stored, neither export kind sets exported or adds a record, and the
        // spinner still closes.
        DocumentResultActivity result = Robolectric.buildActivity(DocumentResultActivity.class).setup().get();
        export(result, R.id.btn_png);
        StandIn.idleUntil(() -> !result.loadingDialog.isShowing(), 10_000);
        assertFalse(result.exported);
        export(result, R.id.btn_pdf);
        StandIn.idleUntil(() -> !result.loadingDialog.isShowing(), 10_000);
        assertFalse(result.exported);
        assertEquals(0, LitePal.count(HistoryModel.class));
    }

    @Test
    public void thePreviewKeepsWorkingAfterItsLastPageIsRemoved() throws Exception {
        addPage(50, 50);
        DocPreviewActivity preview = Robolectric.buildActivity(DocPreviewActivity.class).setup().get();
        // The first remove shows a confirm dialog tagged tag_del, and ok deletes the only page;
        // the second remove and the export then run with no pages, and the spinner must still
        // close.
        preview.findViewById(R.id.btn_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeleteDocFragment delete = (DeleteDocFragment) preview.getSupportFragmentManager().findFragmentByTag("tag_del");
        delete.getView().findViewById(R.id.ok).performClick();
        preview.findViewById(R.id.btn_remove).performClick();
        export(preview, R.id.btn_pdf);
        StandIn.idleUntil(() -> !preview.loadingDialog.isShowing(), 10_000);
        assertEquals(0, DocPageManager.listPages().size());
    }

    /** The album button of the camera or add-page screen, a picture picked, the editor. */
    private static DocumentEditActivity pickFromAlbum(Activity from, File picture) {
        // Album access needs read storage permission, granted before the album button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        from.findViewById(R.id.btn_album).performClick();
        ShadowActivity shadow = shadowOf(from);
        // The pick result carries the picture's file URI; the editor is built from the intent
        // started afterwards and awaited until its crop view holds the picture and loading has
        // ended.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        DocumentEditActivity edit = Robolectric.buildActivity(DocumentEditActivity.class, shadow.getNextStartedActivity()).setup().get();
        StandIn.idleUntil(() -> edit.cropView.getDrawable() != null && !edit.loadingDialog.isShowing(), 10_000);
        return edit;
    }

    private static void export(BaseActivity result, int button) {
        // Export shows the share dialog tagged tag_share only after the main looper runs; the
        // chosen button is then tapped inside that dialog.
        result.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareDocFragment share = (ShareDocFragment) result.getSupportFragmentManager().findFragmentByTag("tag_share");
        share.getDialog().findViewById(button).performClick();
    }

    private static HistoryModel waitForRecord(int count) {
        StandIn.idleUntil(() -> LitePal.count(HistoryModel.class) == count, 10_000);
        // Once the count is reached, the newest record is returned.
        return LitePal.findLast(HistoryModel.class);
    }

    private static void addPage(int width, int height) throws Exception {
        // The file name holds the page size, which later checks use to tell pages apart; the page
        // is added with the photograph filter and rotation 0.
        File file = new File(FileUtils.getPageDir(), "page_" + width + "x" + height + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DocPageManager.addOnePage(file.getPath(), file.getPath(), DocColorFilterType.PHOTOGRAPH, 0, null);
    }

    private static File jpeg(int width, int height, int color) throws Exception {
        // A temp JPEG of one solid color at quality 95.
        File file = File.createTempFile("album", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static int imageWidth(PdfReader reader, int page) {
        PdfDictionary images = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // The first XObject in the page resources is taken as the page image, and its Width entry
        // is read.
        PdfDictionary image = (PdfDictionary) PdfReader.getPdfObject(images.get(images.getKeys().iterator().next()));
        return ((PdfNumber) image.get(PdfName.WIDTH)).intValue();
    }
}
