/*
 * Shows the stored document pages in a swipeable pager and lets the user share, add, edit or
 * delete them. Pages are loaded from DocPageManager after creation into a holder list that the
 * adapter shares by reference, so list changes show up after notifyDataSetChanged. Export runs on
 * a background thread and returns to the UI thread to hide the loading indicator and open a share
 * chooser. It shares a single page image, a zip of the page directory, or an A4 PDF with one
 * centred image per page. Deletion marks every shifted position stale so the pager rebuilds those
 * views, and a PagesChangedEvent from the editor refreshes the current page.
 */
package com.telmetia.translator.ui.document;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import archive.ZipUtils;

import base.BaseActivity;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.DocPageManager;
import com.telmetia.translator.model.DocPageModel;

import app.dialog.DeleteDocFragment;
import app.dialog.ShareDocFragment;

import events.PagesChangedEvent;
import events.PagesDeletedEvent;
import events.PagesUpdatedEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.Log2;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import storage.FileUtils;

import util.ThreadUtils;

public class DocPreviewActivity extends BaseActivity {

  /**
   * Pager position used when the launching intent carries no "extra_default_page_id".
   */
  public static final int DEFAULT_PAGE = 0;

  /**
   * Index i holds the page shown at pager position i; the same list object is handed to
   * PageAdapter.
   */
  private List<PageHolder> pages = new ArrayList<>();
  private ViewPager viewPager;
  private TextView pageLabel;
  private PageAdapter adapter;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_doc_preview;
  }

  @Override
  protected void initViews() {
    findViewById(R.id.btn_back).setOnClickListener(this);
    findViewById(R.id.btn_export).setOnClickListener(this);
    pageLabel = (TextView) findViewById(R.id.tv_page_id);
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    // The adapter keeps this list by reference, so holders added in onPostCreate or removed on
    // delete reach it without a new adapter.
    adapter = new PageAdapter(pages);
    viewPager.setAdapter(adapter);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Logs the position and the offset as a percentage, e.g. an offset of 0.25 logs 25.
        Log2.error("onPageScrolled :" + position + "偏移百分比:" + positionOffset * 100);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageSelected(int position) {
        updatePageLabel(position);
      }
    });

    View btnAdd = findViewById(R.id.btn_add);
    View btnCrop = findViewById(R.id.btn_crop);
    View btnRotate = findViewById(R.id.btn_rotate);
    View btnRemove = findViewById(R.id.btn_remove);
    btnAdd.setOnClickListener(this);
    btnCrop.setOnClickListener(this);
    btnRotate.setOnClickListener(this);
    btnRemove.setOnClickListener(this);
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // If the manager returns null, the pager stays empty and the label is never set.
    List<DocPageModel> pageModelList = DocPageManager.listPages();
    if (pageModelList != null) {
      // 需要刷新UI
      for (DocPageModel pageModel : pageModelList) {
        PageHolder pageHolder = new PageHolder();
        pageHolder.page = pageModel;
        pages.add(pageHolder);
      }
      // Must come before setCurrentItem: while the adapter still reports zero items, the pager
      // cannot move to the requested position.
      adapter.notifyDataSetChanged();
      // The value is a zero-based pager position, and the label shows it plus one, e.g. 2 with
      // five pages gives "3/5".
      int defaultPageId = getIntent().getIntExtra("extra_default_page_id", DEFAULT_PAGE);
      updatePageLabel(defaultPageId);
      viewPager.setCurrentItem(defaultPageId);
    }
  }

  @Override
  protected void handleClick(int viewId) {
    switch (viewId) {
      case R.id.btn_back:
        onBackPressed();
        break;
      case R.id.btn_export:
        // The dialog reports the choice through clickListener: 1 shares the pages as they are, 2
        // builds a PDF, and any other value returns without starting a job.
        final ShareDocFragment fragment = new ShareDocFragment();
        fragment.show(getSupportFragmentManager(), "tag_share");
        fragment.clickListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Runnable exportJob;
            switch (which) {
              case 1:
                showLoading();
                // 根据当前页面情况, 直接分享文件
                exportJob = new Runnable() {
                  @Override
                  public void run() {
                    // 首先判断所有page文件的数量
                    File pageDir = FileUtils.getPageDir();
                    // The count comes from the files in the page directory on disk, not from the
                    // pages list.
                    File[] files = pageDir.listFiles();
                    // A missing or empty directory only hides the loading indicator, and nothing
                    // is shared.
                    if (files == null || files.length == 0) {
                      runOnUiThread(DocPreviewActivity.this::hideLoading);
                      return;
                    }
                    if (files.length == 1) {
                      // A single file is shared directly as an image through the FileProvider
                      // authority "<package>.provider".
                      final String filePath = files[0].getAbsolutePath();
                      runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          hideLoading();
                          Intent intent = new Intent(Intent.ACTION_SEND);
                          intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DocPreviewActivity.this, getPackageName() + ".provider", new File(filePath)));
                          intent.setType("image/*");
                          startActivity(Intent.createChooser(intent, "Share To"));
                        }
                      });
                    } else {
                      File zipDir = FileUtils.getZipDir();
                      String zipFileName = "zip_" + System.currentTimeMillis();
                      // The name is "zip_" plus the current milliseconds, Base64-encoded without
                      // padding or line breaks so it stays a single line.
                      String zipName = Base64.encodeToString(zipFileName.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
                      final String filePath = zipDir.getAbsolutePath() + File.separator + zipName + ".zip";
                      try {
                        // Zips the whole page directory; any exception hides the loading indicator
                        // and nothing is shared.
                        ZipUtils.zip(pageDir.getAbsolutePath(), filePath);
                        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            hideLoading();
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DocPreviewActivity.this, getPackageName() + ".provider", new File(filePath)));
                            intent.setType("*/*");
                            startActivity(Intent.createChooser(intent, "Share To"));
                          }
                        });
                      } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(DocPreviewActivity.this::hideLoading);
                      }
                    }
                  }
                };

                break;
              case 2:
                showLoading();
                // 首先将当前文档生成PDF文件
                exportJob = new Runnable() {
                  @Override
                  public void run() {
                    File pdfDir = FileUtils.getPdfDir();
                    String fileName = "pdf_" + System.currentTimeMillis();
                    String convertName = Base64.encodeToString(fileName.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
                    String tmpPath = pdfDir.getAbsolutePath() + File.separator + convertName + ".pdf";
                    Document pdfDocument = new Document();
                    PdfWriter writer = null;
                    try {
                      // If the writer cannot be created, tmpPath becomes null, the PDF block is
                      // skipped, and the UI step below only hides the loading indicator.
                      writer = PdfWriter.getInstance(pdfDocument, new FileOutputStream(tmpPath));
                    } catch (DocumentException e) {
                      e.printStackTrace();
                      tmpPath = null;
                    } catch (FileNotFoundException e) {
                      e.printStackTrace();
                      tmpPath = null;
                    }
                    if (tmpPath != null) {
                      // The border drawer is registered before open so that it applies to every
                      // page written.
                      writer.setPageEvent(new DocumentResultActivity.PageBorderDrawer());
                      pdfDocument.open();
                      // One PDF page per holder, in pager order.
                      for (PageHolder pageHolder : pages) {
                        pdfDocument.newPage();
                        try {
                          Image pdfImage = Image.getInstance(pageHolder.page.getFile());
                          Rectangle pageRect = PageSize.A4;
                          // Fits the image inside the full A4 page (595 by 842 points) and keeps
                          // its aspect ratio. A 1000x2000 image becomes 421x842, so startX is
                          // (595-421)/2 = 87 and startY is 0.
                          pdfImage.scaleToFit(pageRect.getRight() - pageRect.getLeft(), pageRect.getTop() - pageRect.getBottom());
                          // 图片在页面中居中
                          float startX = (pageRect.getRight() - pageRect.getLeft() - pdfImage.getScaledWidth()) / 2.0F;
                          float startY = (pageRect.getTop() - pageRect.getBottom() - pdfImage.getScaledHeight()) / 2.0F;
                          pdfImage.setAbsolutePosition(startX, startY);
                          pdfDocument.add(pdfImage);
                        } catch (IOException e) {
                          e.printStackTrace();
                        } catch (DocumentException e) {
                          e.printStackTrace();
                        }
                      }
                      try {
                        // Closing finishes the file. A runtime failure here nulls tmpPath, so
                        // nothing is shared.
                        pdfDocument.close();
                      } catch (RuntimeException e) {
                        e.printStackTrace();
                        tmpPath = null;
                      }
                    }
                    final String pdfFilePath = tmpPath;

                    runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        hideLoading();
                        if (pdfFilePath == null) {
                          return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DocPreviewActivity.this, getPackageName() + ".provider",
                          new File(pdfFilePath)));
                        intent.setType("*/*");
                        startActivity(Intent.createChooser(intent, "Share To"));
                      }
                    });
                  }
                };
                break;
              default:
                return;
            }
            // Reached only for choices 1 and 2, since both assign exportJob before breaking.
            ThreadUtils.runOnBackground(exportJob);
            // 执行导出操作
          }
        };
        break;
      case R.id.btn_add:
        Intent intent = new Intent();
        intent.setClass(this, DocPageAddActivity.class);
        startActivity(intent);
        // This preview closes after opening the add screen.
        finish();
        break;
      case R.id.btn_crop:
        // 编辑当前页面
        int currentItem = viewPager.getCurrentItem();
        // The page at the current pager position goes to the editor as a serializable extra. After
        // saving, the editor posts PagesChangedEvent, which onEvent below handles.
        PageHolder holder = pages.get(currentItem);
        DocPageModel pageModel = holder.page;
        Intent editIntent = new Intent();
        editIntent.setClass(this, DocPreviewEditActivity.class);
        editIntent.putExtra("key_doc_page", pageModel);
        startActivity(editIntent);
        break;
      case R.id.btn_remove:
        // 仅剩一页时先弹出删除对话框
        if (adapter.getCount() == 1) {
          // 展示删除
          DeleteDocFragment deleteDocFragment = new DeleteDocFragment();
          deleteDocFragment.show(getSupportFragmentManager(), "tag_del");
          deleteDocFragment.clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              int removePos = viewPager.getCurrentItem();
              int oldCount = adapter.getCount();
              // Removing a holder shifts later pages down, so every position from removePos up to
              // the old count is marked. With 4 pages and removal at 1, tags #1, #2 and #3 are
              // rebuilt.
              PageHolder pageHolder = pages.remove(removePos);
              adapter.markPagesChanged(removePos, oldCount);
              // Reads the current item after the adapter refresh, because the pager may have moved
              // to a neighbouring page.
              updatePageLabel(viewPager.getCurrentItem());
              // The stored page is deleted by id after the in-memory removal.
              DocPageManager.deletePage(pageHolder.page.getId());
              // 发出删除消息
              EventBus.getDefault().post(new PagesUpdatedEvent());
              EventBus.getDefault().post(new PagesDeletedEvent());
            }
          };

        } else if (adapter.getCount() > 1) {
          // 将删除的页面进行刷新处理
          int removePos = viewPager.getCurrentItem();
          int oldCount = adapter.getCount();
          PageHolder pageHolder = pages.remove(removePos);
          adapter.markPagesChanged(removePos, oldCount);
          updatePageLabel(viewPager.getCurrentItem());
          DocPageManager.deletePage(pageHolder.page.getId());
          // 发出更新消息
          EventBus.getDefault().post(new PagesUpdatedEvent());
        }
        break;
    }
  }

  /**
   * Shows a one-based position over the total, e.g. position 0 of 3 gives "1/3".
   */
  private void updatePageLabel(int currentPos) {
    String newText = (currentPos + 1) + "/" + adapter.getCount();
    pageLabel.setText(newText);
  }

  /**
   * Each view is a CropImageView tagged with the position it was created for, and getItemPosition
   * relies on that tag.
   */
  private class PageAdapter extends PagerAdapter {

    private List<PageHolder> pageList;

    PageAdapter(List pages) {
      this.pageList = pages;
    }

    @Override
    public int getCount() {
      return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Inflated without a parent, then added to the container below.
      CropImageView container2 = (CropImageView) LayoutInflater.from(container.getContext())
          .inflate(R.layout.item_preview_crop_view, null);
      container2.setShowGuideLine(false);
      DocPageModel pageModel = pageList.get(position).page;
      // Decodes the page file again every time a position is instantiated.
      Bitmap bitmap = BitmapFactory.decodeFile(pageModel.getFile());
      container2.setImageBitmap(bitmap);
      Log2.warn(pageModel.getFile());
      container.addView(container2);
      // The Integer tag is read by getItemPosition and by onEvent's findViewWithTag.
      container2.setTag(position);
      return container2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
      // Unboxes the Integer tag set in instantiateItem.
      int position = (int) ((View) object).getTag();
      //如果集合中存在tag,表示这个item position更新了,就不能在用原来的view
      if (removedTags.contains("#" + position)) {
        // Each mark is consumed once, so a marked view is rebuilt a single time.
        removedTags.remove("#" + position);
        return PagerAdapter.POSITION_NONE;
      }
      // Unmarked views stay in place.
      return PagerAdapter.POSITION_UNCHANGED;
    }
    /**
     * Holds "#<position>" strings for views that must be rebuilt on the next refresh.
     */
    ArrayList removedTags = new ArrayList();


    /**
     * Marks fromIndex inclusive to toIndex exclusive. notifyDataSetChanged then makes the pager
     * ask getItemPosition about each live view.
     */
    public void markPagesChanged(int fromIndex, int toIndex) {
      for (int i = fromIndex; i < toIndex; i++) {
        removedTags.add("#" + i);
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Wrapping the model lets onEvent swap in a fresh model without replacing the list element.
   */
  private final class PageHolder {

    DocPageModel page;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(PagesChangedEvent event) {
    // getCurrentPage
    int currentItem = viewPager.getCurrentItem();
    PageHolder pageHolder = pages.get(currentItem);
    pageHolder.page = DocPageManager.getPage(pageHolder.page.getId());
    // Finds the live view by its Integer tag equal to the current position. The view may be null
    // if the pager has not attached it.
    View viewWithTag = viewPager.findViewWithTag(currentItem);
    if (viewWithTag != null && viewWithTag instanceof CropImageView){
      // 从pagemodel中重新生成图片
      DocPageModel pag = pageHolder.page;
      Bitmap bitmap = BitmapFactory.decodeFile(pag.getFile());
      ((CropImageView) viewWithTag).setImageBitmap(bitmap);
    }


  }
}
