/*
 * Lists the document's saved pages in a two-column grid and lets the user reorder, add to, export
 * and share them. loadPages fetches the page list from DocPageManager on a background thread and
 * swaps it into the pages list on the UI thread; event-bus events, a new intent and onPostCreate
 * all trigger it. A drag that ends at a new position renumbers every page and saves the order, and
 * exportPdf follows that list order when it builds the PDF. Image export copies or zips the files
 * in the page directory and PDF export writes one image per page; each records a history entry
 * before opening a share chooser and setting exported. Back navigation uses that flag to choose
 * between clearing the page cache at once and running ExitTask behind a saving dialog.
 */
package com.telmetia.translator.ui.document;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.SavingProgressDialog;
import app.dialog.ShareDocFragment;

import app.ui.adapter.DocPageAdapter;

import base.BaseActivity;

import ads2.InterstitialAdManager;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.DocPageManager;
import com.telmetia.translator.manager.HistoryManager;
import com.telmetia.translator.model.DocPageModel;

import events.PagesChangedEvent;
import events.PagesUpdatedEvent;

import archive.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import baseadapter.BaseListAdapter;
import recycler.DragCallback;

import touch.ItemTouchCallback;

import util.ThreadUtils;

import tasks.ExitTask;

import adevents.AdLoadedEvent;

import core.AppContextHolder;

import storage.FileUtils;


public class DocumentResultActivity extends BaseActivity {

    /**
     * Page models shown in the grid. The list is passed to DocPageAdapter at construction,
     * refilled in loadPages on the UI thread, and read in order by exportPdf.
     */
    public ArrayList pages = new ArrayList<>();
    public DocPageAdapter adapter;
    /**
     * Set once any export reaches its share step. onBackPressed then clears the page cache and
     * finishes without ExitTask.
     */
    public boolean exported;

    /**
     * Banner view for key KEY_AD_BANNER_4. It is fetched in initViews, and again on AdLoadedEvent
     * if still null. Only the AdLoadedEvent handler places it in adContainer.
     */
    public View adView;
    public LinearLayout adContainer;

    /**
     * Page event for the PDF writer that runs as each page ends. It paints the whole page white on
     * the layer beneath the content, then draws a white box border of width 5 along the page edge
     * on the layer above it.
     */
    public static final class PageBorderDrawer extends PdfPageEventHelper {

        @Override
        public final void onEndPage(PdfWriter writer, Document document) {
            PdfContentByte pageStream = writer.getDirectContentUnder();
            Rectangle pageRect = document.getPageSize();
            java.awt.Color color = java.awt.Color.WHITE;
            pageStream.setColorFill(color);
            float left = pageRect.getLeft();
            float bottom = pageRect.getBottom();
            pageStream.rectangle(left, bottom, pageRect.getRight() - left, pageRect.getTop() - bottom);
            pageStream.fill();

            PdfContentByte overlayStream = writer.getDirectContent();
            Rectangle rect = document.getPageSize();
            rect.setBorder(Rectangle.BOX);
            rect.setBorderWidth(5);
            rect.setBorderColor(color);
            rect.setUseVariableBorders(true);

            overlayStream.rectangle(rect);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_document_result;
    }

    @Override
    public final void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_export).setOnClickListener(this);

        RecyclerView rvDocument = findViewById(R.id.rv_document);
        rvDocument.setLayoutManager(new GridLayoutManager(this, 2));
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        adapter = new DocPageAdapter(pages, screenWidth);
        rvDocument.setAdapter(adapter);
        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(DocumentResultActivity.this, DocPreviewActivity.class);
                // The clicked grid position is passed as extra_default_page_id, so
                // DocPreviewActivity gets a 0-based position, not the 1-based page id set by the
                // drag renumbering.
                intent.putExtra("extra_default_page_id", position);
                startActivity(intent);
            }
        };
        ItemTouchCallback cb = new ItemTouchCallback(adapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(cb);
        itemTouchHelper.attachToRecyclerView(rvDocument);

        // 开启长按拖动排序
        adapter.dragEnabled = true;
        adapter.itemTouchHelper = itemTouchHelper;
        // Dragging starts from a long press on the whole item (no toggle view id), and
        // itemCallback receives the start and end positions.
        adapter.toggleViewId = 0;
        adapter.longPressDrag = true;
        adapter.toggleTouchListener = null;
        adapter.longPressListener = new DragCallback(adapter);
        adapter.dragCallback = itemCallback;

        findViewById(R.id.btn_continue).setOnClickListener(this);

        adContainer = findViewById(R.id.ad_place_holder);

        // The banner may not exist yet. If it is null here, the AdLoadedEvent handler asks for it
        // again.
        Object adViewObj = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_4");
        if (adViewObj != null) {
            adView = (View) adViewObj;
        }
    }

    /**
     * A page dropped at a new place: every page is numbered again in the shown order, which is
     * the order listPages reads back.
     */
    public BaseListAdapter.OnItemDragListener itemCallback = new BaseListAdapter.OnItemDragListener() {
        // Position where the current drag began. It is compared with the drop position so that a
        // drop at the same place is skipped.
        public int start;

        @Override
        public void onItemDragStart(RecyclerView.ViewHolder holder, int position) {
            start = position;
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder holder, int position) {
            if (position == start) {
                return;
            }
            // A copy is taken on the UI thread, so the background loop walks a fixed order.
            // Example: dragging the third of three pages to the front gives ids 1, 2 and 3 to the
            // pages now shown first, second and third. Each one is saved with
            // DocPageManager.update.
            final List<DocPageModel> ordered = new ArrayList<>(pages);
            ThreadUtils.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < ordered.size(); i++) {
                        ordered.get(i).setPageId(i + 1);
                        DocPageManager.update(ordered.get(i));
                    }
                }
            });
        }
    };

    /**
     * PagesUpdatedEvent and PagesChangedEvent both reload the full list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PagesUpdatedEvent event) {
        loadPages();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads when the running activity receives a new intent.
        loadPages();
    }

    public final void loadPages() {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // listPages may return null. The UI step then leaves the grid empty rather than
                // keeping the old pages.
                final List<DocPageModel> list = DocPageManager.listPages();

                DocumentResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and refilled on the UI thread so the adapter never
                        // sees it mid-change. The notify call runs only once initViews has created
                        // the adapter.
                        DocumentResultActivity.this.pages.clear();
                        if (list != null) {
                            DocumentResultActivity.this.pages.addAll(list);
                        }
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public final void handleClick(int viewId) {
        if (viewId == R.id.btn_back) {
            onBackPressed();
        } else if (viewId == R.id.btn_continue) {
            Intent intent = new Intent();
            intent.setClass(this, DocPageAddActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.btn_export) {
            // The listener is set right after show. A which value of 1 exports images, 2 exports a
            // PDF, and any other value does nothing.
            final ShareDocFragment fragment = new ShareDocFragment();
            fragment.show(getSupportFragmentManager(), "tag_share");
            fragment.clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        // 导出图片
                        showLoading();
                        ThreadUtils.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                // Exports whatever files are in the page directory, not the pages
                                // list. An empty or unreadable directory only hides the loading
                                // indicator.
                                File fileDir = FileUtils.getPageDir();
                                final File[] files = fileDir.listFiles();
                                if (files == null || files.length == 0) {
                                    runOnUiThread(DocumentResultActivity.this::hideLoading);
                                    return;
                                }

                                // A single page is copied as <millis>.jpg into doc_single under
                                // the export directory and recorded as history type 1. The chooser
                                // then shares the source file from the page directory.
                                if (files.length == 1) {
                                    String sourcePath = files[0].getAbsolutePath();

                                    StringBuilder destPath = new StringBuilder();
                                    File dir = FileUtils.getExportDir(AppContextHolder.instance.context);
                                    String destPath0 = dir.getAbsolutePath() + File.separator + "doc_single";
                                    File destDir = new File(destPath0);
                                    if (!destDir.exists()) {
                                        destDir.mkdirs();
                                    }
                                    destPath.append(destDir)
                                            .append(File.separator)
                                            .append(System.currentTimeMillis())
                                            .append(".jpg");

                                    FileUtils.copyFile(sourcePath, destPath.toString());

                                    HistoryManager.addDocScanRecords(1, destPath.toString(), null);

                                    DocumentResultActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            exported = true;
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            File fileWillShare = new File(sourcePath);
                                            // The URI comes from the FileProvider authority named
                                            // as the package name plus .provider, so the shared
                                            // file's folder must be one that provider exposes.
                                            Uri imageUri = FileProvider.getUriForFile(DocumentResultActivity.this, getPackageName() + ".provider", fileWillShare);
                                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                            intent.setType("image/*");
                                            startActivity(Intent.createChooser(intent, "Share To"));
                                        }
                                    });
                                    return;
                                }

                                // With two or more files, the whole page directory is zipped to
                                // <millis>.zip in the zip directory. Each file is then copied into
                                // a fresh r<millis> folder under the temp directory, and type 2
                                // history stores both the zip path and that folder.
                                String path = FileUtils.getZipDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".zip";
                                try {
                                    ZipUtils.zip(fileDir.getAbsolutePath(), path);

                                    File[] files1 = fileDir.listFiles();
                                    if (files1 != null) {
                                        File destDir1 = FileUtils.getTempDir();
                                        File dstDir = new File(destDir1.getAbsolutePath(), "r" + System.currentTimeMillis());
                                        dstDir.mkdirs();
                                        for (int i = 0; i < files1.length; i++) {
                                            File file = files1[i];
                                            // The loop index in the name keeps copies apart when
                                            // several are made within the same millisecond, for
                                            // example 1234_0.jpg and 1234_1.jpg.
                                            String destPath = dstDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + "_" + i + ".jpg";
                                            FileUtils.copyFile(file.getAbsolutePath(), destPath);
                                        }

                                        HistoryManager.addDocScanRecords(2, path, dstDir.getAbsolutePath());
                                    }

                                    DocumentResultActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            exported = true;
                                            // 分享压缩包
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            File fileWillShare = new File(path);
                                            Uri imageUri = FileProvider.getUriForFile(DocumentResultActivity.this, getPackageName() + ".provider", fileWillShare);
                                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                            intent.setType("*/*");
                                            startActivity(Intent.createChooser(intent, "Share To"));
                                        }
                                    });

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    runOnUiThread(DocumentResultActivity.this::hideLoading);
                                }

                            }
                        });

                    } else if (which == 2) {
                        // 导出PDF
                        showLoading();
                        ThreadUtils.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                // Recorded as type 3; exportPdf returns null when the writer
                                // cannot be created or a page cannot be added, and then nothing
                                // is recorded or shared.
                                String path = exportPdf(DocumentResultActivity.this);
                                if (path == null) {
                                    runOnUiThread(DocumentResultActivity.this::hideLoading);
                                    return;
                                }
                                HistoryManager.addDocScanRecords(3, path, null);
                                DocumentResultActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        exported = true;
                                        // 分享PDF
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        File fileWillShare = new File(path);
                                        Uri imageUri = FileProvider.getUriForFile(DocumentResultActivity.this, getPackageName() + ".provider", fileWillShare);
                                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                        intent.setType("*/*");
                                        startActivity(Intent.createChooser(intent, "Share To"));
                                    }
                                });


                            }
                        });

                    }
                }
            };
        }
    }

    public static final int DEFAULT_CODE = 0;

    /**
     * 将所有页面导出为 PDF，失败时返回 null
     */
    public static String exportPdf(DocumentResultActivity activity) {
        // The file is written as <millis>.pdf in the PDF directory, with pages in the order of
        // activity.pages, one image per page. On a failed page or close, the partial file is
        // deleted before null is returned.
        String directory = FileUtils.getPdfDir().getAbsolutePath();

        String path = directory
                + File.separator
                + System.currentTimeMillis() + ".pdf";

        Document document = new Document();
        PdfWriter writer;
        try {
            writer = PdfWriter.getInstance(document, new FileOutputStream(path));
        } catch (DocumentException | FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // The border helper is attached before open, so it is in place when every page ends, the
        // first included.
        writer.setPageEvent(new PageBorderDrawer());
        document.open();
        for (int i = 0; i < activity.pages.size(); i++) {
            DocPageModel pageModel = (DocPageModel) activity.pages.get(i);

            document.newPage();
            Image img;
            try {
                img = Image.getInstance(pageModel.getFile());
                // Images are fitted to A4, the default size of a new Document, so image bounds and
                // page size agree. A4 is 595x842 points. For example, a 1000x2000 image scales by
                // min(0.595, 0.421) to about 421x842, giving x ≈ 87 and y = 0.
                Rectangle pageRect = PageSize.A4;
                float pageWidth = pageRect.getRight() - pageRect.getLeft();
                float pageHeight = pageRect.getTop() - pageRect.getBottom();

                img.scaleToFit(pageWidth, pageHeight);

                // 图片在页面内居中
                float x = (pageWidth - img.getScaledWidth()) / 2;
                float y = (pageHeight - img.getScaledHeight()) / 2;
                img.setAbsolutePosition(x, y);
                document.add(img);
            } catch (IOException | DocumentException e) {
                e.printStackTrace();
                // On a failed page, the document is closed with any runtime exception ignored and
                // the file is deleted, so no half-written PDF is recorded or shared.
                try {
                    document.close();
                } catch (RuntimeException ignored) {
                }
                new File(path).delete();
                return null;
            }
        }
        // A document with no pages cannot be closed, so nothing is recorded or shared.
        try {
            document.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            new File(path).delete();
            return null;
        }
        return path;
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // First load of the grid, after initViews has created the adapter.
        loadPages();
    }

    @Override
    public final void onBackPressed() {
        // After an export, leaving clears the page cache at once. Otherwise a dialog that back and
        // outside taps cannot dismiss stays up while ExitTask runs in the background with this
        // activity and the dialog.
        if (exported) {
            DocPageManager.clearCache();
            finish();
            return;
        }
        final SavingProgressDialog dialog = new SavingProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        ThreadUtils.runOnBackground(new ExitTask(this, dialog));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdLoadedEvent event) {
        // Only the banner requested in initViews is handled. If adView was null there, it is
        // fetched again here.
        if (!"KEY_AD_BANNER_4".equals(event.key)) {
            return;
        }

        if (adView == null) {
            Object adViewObj = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_4");
            if (adViewObj != null) {
                adView = (View) adViewObj;
            }
        }

        if (adView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // An Android view can have only one parent, so the banner is detached from any earlier
            // container before it is added here.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            adContainer.addView(adView, layoutParams);
            adView.setVisibility(View.VISIBLE);
            final View banner = adView;
            // Posted so the banner has been laid out and getHeight returns its real height. The
            // banner then slides up from one height below its place to 0 over 1.3 seconds.
            banner.post(() -> {
                ObjectAnimator holderAnim = ObjectAnimator.ofFloat(banner, "translationY", banner.getHeight(), 0);
                holderAnim.setDuration(1300L);
                holderAnim.start();
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PagesChangedEvent event) {
        loadPages();
    }
}
