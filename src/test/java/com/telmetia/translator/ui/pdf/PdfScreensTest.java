/*
 * Checks two PDF screens under Robolectric with PDFs that writePdf builds on the fly, one text per
 * page. The first test opens PDFShowActivity straight from an intent and checks that its toolbar
 * pager follows page jumps. The second starts at the app's home tab, answers the PDF picker with a
 * content Uri, steps PdfTranslationActivity to page two and follows its intent into
 * PhotoTranslationActivity. There, translate must give back the second page's text and its
 * Spanish. Asynchronous work is awaited with StandIn.idleUntil, which pumps the main looper until
 * a condition holds or the timeout passes.
 */
package com.telmetia.translator.ui.pdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.aresmob.scantranslator.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.telmetia.translator.ui.AppStartTest;
import com.telmetia.translator.ui.MainActivity;
import com.telmetia.translator.ui.PDFShowActivity;
import com.telmetia.translator.ui.PhotoTranslationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.history.ImageSourceFragment;
import app.support.HttpLineFormatter;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PdfScreensTest {

    @Test
    public void pdfShowCountsItsPages() throws Exception {
        File pdf = File.createTempFile("two", ".pdf");
        // Two pages, so the pager's total reads 2.
        writePdf(pdf, "one", "two");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFShowActivity.class)
                .putExtra("pdfUrl", pdf.getPath()).putExtra("pdfName", pdf.getName());
        // setup runs the activity through create, start and resume before the file is read.
        PDFShowActivity show = Robolectric.buildActivity(PDFShowActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper so the loaded page count reaches the toolbar
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        TextView pager = show.findViewById(R.id.toolbar_pager);
        // Pages are counted from 1, so the first page shows "1/2".
        assertEquals("1/2", pager.getText().toString());
        ((PDFView) show.findViewById(R.id.pdfView)).jumpTo(1);
        // jumpTo takes a zero-based index, so index 1 is the second page; the check expects the
        // pager to update without another idle.
        assertEquals("2/2", pager.getText().toString());
    }

    @Test
    public void aPdfPickedOnTheHomeTabOpensAndItsSecondPageTranslates() throws Exception {
        // The picked page is translated into Spanish, the target read under this key.
        HttpLineFormatter.setUserLanguage("key_translated_target_ocr", "es");
        // FileProvider keeps an earlier test's files folder in a static cache.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The controller is kept so the home activity can be destroyed at the end.
        ActivityController<MainActivity> main = AppStartTest.launch();
        MainActivity home = main.get();
        ((ImageSourceFragment) home.fragments.get(0)).rootView.findViewById(R.id.keyboard_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker answers as the system's does: a content Uri, here from the app's FileProvider.
        File pdf = new File(home.getFilesDir(), "three.pdf");
        // Three pages; only the second, "Good night", should be recognised later.
        writePdf(pdf, "Thank you", "Good night", "hello");
        // Names three.pdf in the app's files directory through the app's provider authority.
        Uri picked = Uri.parse("content://" + home.getPackageName() + ".provider/files/three.pdf");
        // Hands RESULT_OK and the Uri back against the picker intent the home activity started, as
        // the system picker would.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        // The home activity answers the pick by starting the PDF translation screen, built here
        // from that intent.
        PdfTranslationActivity screen = Robolectric.buildActivity(PdfTranslationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView sheet = screen.findViewById(R.id.etSelectSheet);
        // Rendering is asynchronous; the sheet label reads "1/3" once the first page is shown.
        StandIn.idleUntil(() -> "1/3".contentEquals(sheet.getText()), 10_000);
        screen.findViewById(R.id.btnNextPage).performClick();
        StandIn.idleUntil(() -> "2/3".contentEquals(sheet.getText()), 10_000);
        // Translate hands the current page to the photo translation screen.
        screen.findViewById(R.id.btnTranslatePdf).performClick();
        PhotoTranslationActivity page = Robolectric.buildActivity(PhotoTranslationActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Waits up to a minute for the page image to reach the cropper, since translate needs a
        // cropped image.
        StandIn.idleUntil(() -> page.cropImageView.getCroppedImage() != null, 60_000);
        View translate = page.findViewById(R.id.btn_pic_translate);
        // A down and an up at (5, 5) press the button through its touch handling.
        translate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        translate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        TextView source = page.findViewById(R.id.et_source);
        TextView target = page.findViewById(R.id.et_target);
        StandIn.idleUntil(() -> target.getText().length() > 0, 60_000);
        // Only the second page was sent, so its text alone comes back; trim drops surrounding
        // whitespace.
        assertEquals("Good night", source.getText().toString().trim());
        assertEquals("Buenas noches", target.getText().toString().trim());
        main.destroy();
    }

    /** One page per text, each in large type for the OCR stand-in. */
    private static void writePdf(File file, String... pages) throws Exception {
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (String text : pages) {
            // newPage on a still-empty page adds nothing, so the page count equals the number of
            // texts.
            document.newPage();
            document.add(new Paragraph(text, FontFactory.getFont(FontFactory.HELVETICA, 36)));
        }
        // Closing finishes the PDF file; the viewers read it only after this.
        document.close();
    }
}
