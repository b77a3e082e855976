package com.telmetia.translator.ui.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.telmetia.translator.ui.PDFShowActivity;
import com.telmetia.translator.ui.PhotoTranslationActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PdfScreensTest {

    @Test
    public void pdfShowCountsItsPages() throws Exception {
        File pdf = twoPagePdf();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFShowActivity.class)
                .putExtra("pdfUrl", pdf.getPath()).putExtra("pdfName", pdf.getName());
        PDFShowActivity show = Robolectric.buildActivity(PDFShowActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView pager = show.findViewById(R.id.toolbar_pager);
        assertEquals("1/2", pager.getText().toString());
        ((PDFView) show.findViewById(R.id.pdfView)).jumpTo(1);
        assertEquals("2/2", pager.getText().toString());
    }

    @Test
    public void pdfTranslationListsThePagesAndTranslatesOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfTranslationActivity.class)
                .putExtra("pdfFilePath", Uri.fromFile(twoPagePdf()));
        PdfTranslationActivity screen = Robolectric.buildActivity(PdfTranslationActivity.class, intent).setup().get();
        TextView sheet = screen.findViewById(R.id.etSelectSheet);
        StandIn.idleUntil(() -> "1/2".contentEquals(sheet.getText()), 10_000);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rcPdfList)).getAdapter().getItemCount());
        screen.findViewById(R.id.btnNextPage).performClick();
        StandIn.idleUntil(() -> "2/2".contentEquals(sheet.getText()), 10_000);
        screen.findViewById(R.id.btnTranslatePdf).performClick();
        Intent translate = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoTranslationActivity.class.getName(), translate.getComponent().getClassName());
        assertTrue(new File(((Uri) translate.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE")).getPath()).length() > 0);
    }

    private static File twoPagePdf() throws Exception {
        File file = File.createTempFile("two", ".pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        document.add(new Paragraph("one"));
        document.newPage();
        document.add(new Paragraph("two"));
        document.close();
        return file;
    }
}
