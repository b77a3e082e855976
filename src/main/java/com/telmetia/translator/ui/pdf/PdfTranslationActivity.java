/*
 * Copies a PDF passed as a content Uri into a cache file, rejects it when it cannot be read into
 * memory or its last trailer declares encryption, and shows its pages in a one-item carousel
 * backed by a PdfRenderer. initViews must finish the copy and open the renderer before any view is
 * wired, and on any failure the activity finishes instead. The renderer and the cached copy live
 * in fields until onDestroy closes the first and deletes the second. handleClick pages through the
 * carousel, prints either the resolved file path or the cached copy, and hands the centred page's
 * file to PhotoTranslationActivity.
 */
package com.telmetia.translator.ui.pdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.print.PrintManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.aresmob.scantranslator.R;
import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.telmetia.translator.ui.PhotoTranslationActivity;

import app.files.FilePrintAdapter;
import app.files.UriPathResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import pdfpages.PdfPageAdapter;

import scroll.PageScrollListener;

import config.PageConfig;

public class PdfTranslationActivity extends BaseActivity {

    public RecyclerView pdfList;
    public PdfPageAdapter pageAdapter;
    public CarouselLayoutManager layoutManager;

    public TextView sheetSelectText;

    /**
     * Cache copy of the incoming PDF made in initViews; it backs the renderer, is the print
     * fallback when the Uri has no file path, and is deleted in onDestroy.
     */
    public File tempFile;

    /**
     * Content Uri read from the "pdfFilePath" intent extra; when it is null, no renderer is opened
     * and the activity finishes.
     */
    public Uri pdfFilePath;

    /**
     * Set only after a renderer opened successfully; the carousel adapter and the page count read
     * the same instance.
     */
    private PdfRenderer pdfRenderer;

    @Override
    protected void onDestroy() {
        // The renderer is closed and cleared first, then the cache copy is removed; the copy is
        // deleted even when initViews finished early after creating it.
        super.onDestroy();
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
        if (tempFile != null) {
            tempFile.delete();
        }
    }

    @Override
    public final void initViews() {
        // Stays null until PdfRenderer opens; every failure path below leaves it null, which the
        // check after the try turns into finish().
        PdfRenderer renderer = null;
        try {
            pdfFilePath = getIntent().getParcelableExtra("pdfFilePath");
            if (pdfFilePath != null) {
                // PdfRenderer needs a file descriptor, so the content is first copied to a fresh
                // temp file in the cache directory.
                File file = File.createTempFile("pdf", "cache", getCacheDir());
                tempFile = file;
                InputStream stream = this.getContentResolver().openInputStream(pdfFilePath);
                if (stream != null) {
                    // available() only sizes the copy buffer: values above 1 MiB or at most 0 fall
                    // back to 1,048,576 bytes, so 0 gives a 1 MiB buffer and 300,000 gives a
                    // 300,000-byte one; the loop reads until -1, so the whole stream is copied
                    // whatever this estimate says.
                    int sourceFileLength = stream.available();
                    if (sourceFileLength > 1024 * 1024 || sourceFileLength <= 0) {
                        sourceFileLength = 1024 * 1024;
                    }
                    byte[] tempBuffer = new byte[sourceFileLength];

                    FileOutputStream fos = new FileOutputStream(file);
                    int sourceFilePos = 0;

                    // Writes only the bytes each read returned, so a short final read does not
                    // copy stale buffer contents.
                    while ((sourceFilePos = stream.read(tempBuffer)) != -1) {
                        fos.write(tempBuffer, 0, sourceFilePos);
                    }
                    fos.close();
                    stream.close();

                    boolean incompatible = false;

                    // If reading the copy back runs out of memory, buf stays null and the file is
                    // marked incompatible rather than crashing the screen.
                    byte[] buf = null;
                    try {
                        buf = PageConfig.readBytes(file);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    if (buf == null) {
                        incompatible = true;
                    } else {
                        // A trailer that declares /Encrypt marks the document as encrypted
                        String bufStr = new String(buf, StandardCharsets.UTF_8);
                        // Only the last "trailer" is checked, from that keyword up to the
                        // following %%EOF; when no trailer keyword exists, incompatible stays
                        // false and the renderer is still tried.
                        int index = bufStr.lastIndexOf("trailer");
                        if (index >= 0) {
                            bufStr = bufStr.substring(index);
                            index = bufStr.indexOf("%%EOF");
                            bufStr = bufStr.substring(0, index);
                            incompatible = bufStr.contains("/Encrypt");
                        }
                    }
                    if (!incompatible) {
                        // On success the descriptor stays open for the renderer, which onDestroy
                        // closes; it is closed here only if the constructor threw.
                        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                        try {
                            renderer = new PdfRenderer(descriptor);
                        } finally {
                            if (renderer == null) {
                                descriptor.close();
                            }
                        }
                    }

                }
            }
        } catch (Throwable e) {
            // Any exception or error during the copy, the scan or the open lands here and leaves
            // renderer null.
            e.printStackTrace();
        }

        // Returning before any view lookup means none of the listeners below is ever set up
        // without a renderer.
        if (renderer == null) {
            finish();
            return;
        }
        pdfRenderer = renderer;

        findViewById(R.id.ivBack).setOnClickListener(this);
        sheetSelectText = findViewById(R.id.etSelectSheet);
        pdfList = findViewById(R.id.rcPdfList);
        layoutManager = new CarouselLayoutManager();
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        // One visible item together with the zoom listener makes the carousel show a single page
        // at a time.
        layoutManager.setMaxVisibleItems(1);
        pdfList.setLayoutManager(layoutManager);
        pdfList.setHasFixedSize(true);

        pageAdapter = new PdfPageAdapter(renderer);
        pdfList.setAdapter(pageAdapter);

        pdfList.addOnScrollListener(new PageScrollListener());

        // Captured once for the page label; the carousel's own item count comes from the adapter.
        final int pageCount = renderer.getPageCount();

        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(final int adapterPosition) {
                if (pdfList.getAdapter() == null) {
                    return;
                }
                // Shows the 1-based centred page over the total, so position 0 of 12 pages reads
                // "1/12".
                sheetSelectText.setText(String.format(Locale.getDefault(), "%d/" + pageCount, adapterPosition + 1));
            }
        });

        ImageView btnPrevious = findViewById(R.id.btnPreviousPage);
        ImageView btnNext = findViewById(R.id.btnNextPage);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        findViewById(R.id.btnTranslatePdf).setOnClickListener(this);
        findViewById(R.id.btn_print).setOnClickListener(this);
    }


    @Override
    public final void handleClick(int id) {
        switch (id) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btn_print:
                if (pdfFilePath != null) {
                    // A direct file path is printed when the resolver can produce one; otherwise
                    // the cached copy is printed if it still exists, and nothing happens if
                    // neither is available.
                    String extractedPath = UriPathResolver.getPath(this, pdfFilePath);
                    if (extractedPath == null) {
                        if (tempFile != null && tempFile.exists()) {
                            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                            printManager.print("Print Job", new FilePrintAdapter(tempFile), null);
                        }
                    } else {
                        File file = new File(extractedPath);
                        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                        printManager.print("Print Job", new FilePrintAdapter(file), null);
                    }
                }
                break;

            case R.id.btnNextPage:
                RecyclerView.Adapter adapter = pdfList.getAdapter();
                if (adapter == null) return;
                final int count = adapter.getItemCount();
                // Scrolls only while the centre + 1 stays below the item count, so on the last index the
                // button does nothing.
                final int next = layoutManager.getCenterItemPosition() + 1;
                if (next >= count) return;
                pdfList.smoothScrollToPosition(next);
                break;
            case R.id.btnPreviousPage:
                if (pdfList.getAdapter() == null) return;
                // At the first page the centre is 0, so the button does nothing.
                final int previous = layoutManager.getCenterItemPosition();
                if (previous <= 0) return;
                pdfList.smoothScrollToPosition(previous - 1);
                break;
            case R.id.btnTranslatePdf:
                final int currentPos = layoutManager.getCenterItemPosition();
                // Takes the file stored for the centred position; when that entry is null no
                // translation screen is opened.
                File file = (File) pageAdapter.pageFiles.get(currentPos);
                if (file != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, PhotoTranslationActivity.class);
                    // The page file is passed as a file Uri under the crop-source extra.
                    intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(file));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pdf_translation;
    }
}
