/*
 * Edits one document page: it restores the saved colour filter, rotation and crop corners, lets
 * the user change the filter and rotate, then saves a cropped, rotated JPEG. The page model
 * arrives as a serializable extra. onPostCreate decodes the raw image on a background thread,
 * filters it, and restores the UI state on the main thread. Every filter change re-enhances from
 * the raw file, so filters never stack. Saving crops in the background, writes a new file, updates
 * the page through DocPageManager, posts PagesChangedEvent, finishes and increments a free-use
 * counter. The fields rotation, rawWidth, rawHeight and colorFilter are shared between these
 * background jobs and the click handlers.
 */
package com.telmetia.translator.ui.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.BaseActivity;

import app.util2.CameraUtils;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.DocColorFilterType;
import com.telmetia.translator.manager.DocPageManager;
import com.telmetia.translator.model.DocPageModel;

import config.PageConfig;

import events.PagesChangedEvent;

import geometry.Bounds;

import imaging.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.pqpo.smartcropperlib.view.CropImageView;

import app.nativelib.NativeLibLoader;

import org.greenrobot.eventbus.EventBus;

import app.scan.DocumentEnhancer;
import app.scan.PhotoEnhancer;

import storage.FileUtils;

import prefs.PrefUtils;
import util.ThreadUtils;

public class DocPreviewEditActivity extends BaseActivity {

  /**
   * Shows the filtered bitmap with movable crop corners. rotateTo rotates and scales it as a view.
   */
  private CropImageView cropView;
  private DocPageModel page;
  // 颜色选项
  private ImageButton colorButton;
  private ImageButton grayButton;
  private ImageButton blackWhiteButton;
  private ImageButton photoButton;

  private TextView colorLabel;
  private TextView grayLabel;
  private TextView blackWhiteLabel;
  private TextView photoLabel;

  private View filterTab;
  private View rotateTab;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_document_edit;
  }

  @Override
  protected void initViews() {
    // Read here because the background job started in onPostCreate needs page.
    page = (DocPageModel) getIntent().getSerializableExtra("key_doc_page");
    findViewById(R.id.btn_back).setOnClickListener(this);
    cropView = (CropImageView) findViewById(R.id.iv_crop);
    cropView.setShowGuideLine(false);

    findViewById(R.id.btn_save).setOnClickListener(this);
    colorButton = (ImageButton) findViewById(R.id.ibn_color);
    grayButton = (ImageButton) findViewById(R.id.ibn_gray_scale);
    blackWhiteButton = (ImageButton) findViewById(R.id.ibn_black_white);
    photoButton = (ImageButton) findViewById(R.id.ibn_photo);

    colorButton.setOnClickListener(this);
    grayButton.setOnClickListener(this);
    blackWhiteButton.setOnClickListener(this);
    photoButton.setOnClickListener(this);

    colorLabel = (TextView) findViewById(R.id.tv_filter_color);
    grayLabel = (TextView) findViewById(R.id.tv_filter_gray);
    blackWhiteLabel = (TextView) findViewById(R.id.tv_filter_black);
    photoLabel = (TextView) findViewById(R.id.tv_filter_photo);

    filterTab = findViewById(R.id.tab_doc_filter);
    rotateTab = findViewById(R.id.tab_doc_rotate);

    filterTab.setOnClickListener(this);
    rotateTab.setOnClickListener(this);
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    showLoading();
    // 读取静态字段, 确保 NativeLibLoader 已初始化
    int loadState = NativeLibLoader.loadState;

    ThreadUtils.runOnBackground(new Runnable() {
      @Override
      public void run() {
        // The raw file is decoded, not the previously saved crop, so filter and crop are redone
        // from the original.
        final Bitmap rawBitmap = BitmapFactory.decodeFile(page.getRawFile());
        // Kept for rotateTo, which maps the raw image corners to screen coordinates.
        rawWidth = rawBitmap.getWidth();
        rawHeight = rawBitmap.getHeight();
        Bitmap filterBitmap = rawBitmap;
        // 此处对传入的图片执行颜色增强处理
        // 读取上次进入时设置的格式
        colorFilter = DocColorFilterType.valueOf(page.getColorFilter());
        if (colorFilter == DocColorFilterType.COLOR) {
          // 执行增强
          filterBitmap = DocumentEnhancer.enhanceDocument(filterBitmap, 1);

        } else if (colorFilter == DocColorFilterType.GRAY_SCALE) {
          // gray scale
          Bounds b = PageConfig.computeBounds(filterBitmap);
          // Note the argument order: height first, then width.
          filterBitmap = PhotoEnhancer.enhancePhoto(filterBitmap, b.height, b.width);
        } else if (colorFilter == DocColorFilterType.BLACK_WHITE) {
          filterBitmap = DocumentEnhancer.enhanceDocument(filterBitmap, 2);
        }

        final Bitmap result = filterBitmap;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (colorFilter == DocColorFilterType.COLOR) {
              colorButton.setSelected(true);
              colorLabel.setSelected(true);
            } else if (colorFilter == DocColorFilterType.GRAY_SCALE) {
              grayButton.setSelected(true);
              grayLabel.setSelected(true);
            } else if (colorFilter == DocColorFilterType.BLACK_WHITE) {
              blackWhiteButton.setSelected(true);
              blackWhiteLabel.setSelected(true);
            } else {
              photoButton.setSelected(true);
              photoLabel.setSelected(true);
            }

            float rotateDegree = page.getRotateDegree();
            if (rotateDegree != 0) {
              // Restores the saved angle; rotateTo uses a zero-duration animation in either case.
              rotateTo(rotateDegree, true);
            }
            Point[] cropPoint = DocPageManager.getCropPoint(page);
            if (cropPoint != null) {
              // 恢复上次修改内容
              cropView.setImageBitmap(result);
              cropView.setCropPoints(cropPoint);
            } else {
              // 首次打开
              cropView.setImageToCrop(rawBitmap);
              cropView.setImageBitmap(result);
            }
            hideLoading();
          }
        });
      }
    });

  }

  @Override
  protected void handleClick(int viewId) {
    switch (viewId) {
      case R.id.btn_back:
        onBackPressed();
        break;
      case R.id.tab_doc_rotate:
        // 逆时针旋转90度
        rotateTo((int) (rotation - 90), true);

        break;
      case R.id.ibn_color:
        // Each filter case starts the re-enhancement, then leaves exactly one button and label
        // pair selected.
        applyColorFilter(DocColorFilterType.COLOR);
        colorButton.setSelected(true);
        grayButton.setSelected(false);
        blackWhiteButton.setSelected(false);
        photoButton.setSelected(false);

        colorLabel.setSelected(true);
        grayLabel.setSelected(false);
        blackWhiteLabel.setSelected(false);
        photoLabel.setSelected(false);
        break;
      case R.id.ibn_gray_scale:
        applyColorFilter(DocColorFilterType.GRAY_SCALE);
        colorButton.setSelected(false);
        grayButton.setSelected(true);
        blackWhiteButton.setSelected(false);
        photoButton.setSelected(false);

        colorLabel.setSelected(false);
        grayLabel.setSelected(true);
        blackWhiteLabel.setSelected(false);
        photoLabel.setSelected(false);
        break;
      case R.id.ibn_black_white:
        applyColorFilter(DocColorFilterType.BLACK_WHITE);
        colorButton.setSelected(false);
        grayButton.setSelected(false);
        blackWhiteButton.setSelected(true);
        photoButton.setSelected(false);

        colorLabel.setSelected(false);
        grayLabel.setSelected(false);
        blackWhiteLabel.setSelected(true);
        photoLabel.setSelected(false);
        break;
      case R.id.ibn_photo:
        applyColorFilter(DocColorFilterType.PHOTOGRAPH);
        colorButton.setSelected(false);
        grayButton.setSelected(false);
        blackWhiteButton.setSelected(false);
        photoButton.setSelected(true);

        colorLabel.setSelected(false);
        grayLabel.setSelected(false);
        blackWhiteLabel.setSelected(false);
        photoLabel.setSelected(true);
        break;
      case R.id.btn_save:
        ThreadUtils.runOnBackground(new Runnable() {
          @Override
          public void run() {
            // Crops the bitmap currently shown, i.e. the filtered one. Rotation is applied
            // afterwards because the view's rotation is only visual.
            Bitmap bitmap = cropView.crop();
            // 生成到file中, 并且更新page信息
            String imageName = FileUtils.getPageDir().getAbsolutePath() + File.separator + "page_" + System.currentTimeMillis() + ".jpg";
            if (rotation != 0) {
              bitmap = BitmapUtils.rotate(bitmap, rotation);
            }
            FileOutputStream fos = null;
            try {
              fos = new FileOutputStream(new File(imageName));
              // JPEG at quality 100.
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

              // The page is updated only if the file could be opened. If opening fails, the update
              // and the event are skipped.
              DocPageManager.updateOnePage(page, imageName, colorFilter, rotation, cropView.getCropPoints());
              // Posted from the background thread; DocPreviewActivity receives it on the main
              // thread.
              EventBus.getDefault().post(new PagesChangedEvent());
            } catch (FileNotFoundException e) {
              e.printStackTrace();
            } finally {
              if (fos != null) {
                try {
                  fos.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }
            // The editor closes whether or not the write succeeded.
            finish();
            // A negative stored count is treated as zero before incrementing, e.g. -3 is saved as
            // 1.
            int realUse = PrefUtils.getFreeUsedCount();
            if (realUse < 0) {
              realUse = 0;
            }
            realUse++;
            PrefUtils.put("key_vision_free_used", realUse);
          }
        });

        break;
    }
  }

  /**
   * Current view angle in degrees, normalized to [0, 360) and set when each rotateTo finishes.
   */
  private float rotation;
  private float rawWidth;
  private float rawHeight;
  /**
   * Holds the default until onPostCreate reads the page's stored filter.
   */
  private DocColorFilterType colorFilter = DocColorFilterType.COLOR;

  private void applyColorFilter(final DocColorFilterType filter) {
    // Set at once, so a save passes the new filter to updateOnePage even while enhancement is
    // still running.
    colorFilter = filter;
    showLoading();
    ThreadUtils.runOnBackground(new Runnable() {
      @Override
      public void run() {
        // Starts from the raw file each time, so switching filters never compounds.
        Bitmap rawBitmap = BitmapFactory.decodeFile(page.getRawFile());
        Bitmap filterBitmap = rawBitmap;
        // 此处对传入的图片执行颜色增强处理
        if (filter == DocColorFilterType.COLOR) {
          // 执行增强
          filterBitmap = DocumentEnhancer.enhanceDocument(filterBitmap, 1);
        } else if (filter == DocColorFilterType.GRAY_SCALE) {
          // gray scale
          Bounds b = PageConfig.computeBounds(filterBitmap);
          filterBitmap = PhotoEnhancer.enhancePhoto(filterBitmap, b.height, b.width);
        } else if (filter == DocColorFilterType.BLACK_WHITE) {
          filterBitmap = DocumentEnhancer.enhanceDocument(filterBitmap, 2);
        }

        final Bitmap result = filterBitmap;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            cropView.setImageBitmap(result);
            hideLoading();
          }
        });
      }
    });
  }

  private void rotateTo(float r, boolean immediate) {
    // Normalizes to [0, 360): -90 % 360 is -90, plus 360 gives 270; 450 gives 90.
    final float target = r % 360 < 0 ? r % 360 + 360 : r % 360;
    float scale = 1f;
    // At 90 or 270 degrees the image lies sideways, so it is scaled to fit with its width and
    // height swapped.
    if ((target % 180) != 0) {
      float[] oldPts1 = CameraUtils.mapPoints2(cropView, 0, 0);
      // Maps the raw image corners (0,0) and (rawWidth,rawHeight) to view coordinates to get the
      // displayed width and height.
      float[] oldPts2 = CameraUtils.mapPoints2(cropView, rawWidth, rawHeight);
      float oldW = oldPts2[0] - oldPts1[0];
      float oldH = oldPts2[1] - oldPts1[1];

      float cropViewWidth = cropView.getWidth();
      float cropViewHeight = cropView.getHeight();

      // Example: a 1080x1920 view showing a 1080x1440 image gives 1080*1080/1440 = 810, not above
      // 1920, so scale = 1080/1440 = 0.75 and the rotated height 1440 fits the 1080 width.
      if (cropViewWidth * oldW / oldH > cropViewHeight) {
        scale = cropViewHeight / oldW;
      } else {
        scale = cropViewWidth / oldH;
      }
    }

    // The zero-duration animation applies the change immediately. rotation is stored only in the
    // end action.
    cropView.animate().rotation(target).scaleX(scale).scaleY(scale).setDuration(0).setInterpolator(new AccelerateInterpolator()).withEndAction(new Runnable() {
      @Override
      public void run() {
        rotation = target;
        cropView.invalidate();
      }
    }).start();
  }
}
