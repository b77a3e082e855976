/*
 * Shows one captured page for cropping, lets the user pick one of four colour filters and turn the
 * page in quarter turns, then saves the crop as a new document page. onPostCreate decodes the
 * image at rawPath on a background thread, records its size, shows a colour-enhanced version and
 * hands the raw bitmap to the crop view; applyFilter decodes the file again for each filter
 * choice. Saving is gated by a free-use counter kept in preferences, which the save path raises
 * and a FreeUsageEvent lowers. The fields filterType and rotation carry the user's last choices
 * into the saved page record, and after the write attempt the screen moves on to
 * DocumentResultActivity.
 */
package com.telmetia.translator.ui.document;

import app.support.SpeechPreconditions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.bean.ProjectConfigBean;
import com.telmetia.translator.manager.DocColorFilterType;
import com.telmetia.translator.manager.DocPageManager;

import tasks.RotateEndAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.google.gson.Gson;

import me.pqpo.smartcropperlib.view.CropImageView;

import app.util2.CameraUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.store.StoreDialog;

import events.FreeUsageEvent;

import prefs.PrefUtils;
import util.ThreadUtils;

import core.AppContextHolder;

import app.update.AppUpdateManager;

import storage.FileUtils;

import imaging.BitmapUtils;

import app.scan.DocumentEnhancer;
import app.scan.PhotoEnhancer;

import config.PageConfig;

import geometry.Bounds;

import base.BaseActivity;

public class DocumentEditActivity extends BaseActivity {

    /**
     * Path of the source image, passed in through the key_raw_path extra. It is decoded again on
     * every filter change and is stored with the saved page.
     */
    public String rawPath;
    public CropImageView cropView;

    /**
     * Filter last chosen. It starts as COLOR to match the colour-enhanced image shown by
     * onPostCreate, and it is written into the page record on save.
     */
    public DocColorFilterType filterType = DocColorFilterType.COLOR;

    public ImageButton colorButton;
    public ImageButton blackWhiteButton;
    public ImageButton grayButton;
    public ImageButton photoButton;

    public TextView colorLabel;
    public TextView grayLabel;
    public TextView blackWhiteLabel;
    public TextView photoLabel;

    public View filterTab;
    public View rotateTab;

    /**
     * Degrees the crop view is turned. The save path rotates the cropped bitmap by this amount
     * when it is non-zero. The rotate tab computes the next angle from it but does not assign it
     * in this method.
     */
    public float rotation;
    /**
     * Pixel size of the decoded raw image, set in onPostCreate. The rotate tab uses it to map the
     * image corners. Both stay 0 until that background decode finishes.
     */
    public float imageWidth;
    public float imageHeight;

    /**
     * Starts the editor for one image file. The path travels under key_raw_path, the same key
     * initViews reads back.
     */
    public static void start2(Context context, String rawPath) {
        Intent intent = new Intent();
        intent.setClass(context, DocumentEditActivity.class);
        intent.putExtra("key_raw_path", rawPath);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_document_edit;
    }

    @Override
    public final void initViews() {
        rawPath = getIntent().getStringExtra("key_raw_path");

        findViewById(R.id.btn_back).setOnClickListener(this);
        cropView = findViewById(R.id.iv_crop);
        cropView.setShowGuideLine(false);

        findViewById(R.id.btn_save).setOnClickListener(this);

        colorButton = findViewById(R.id.ibn_color);
        grayButton = findViewById(R.id.ibn_gray_scale);
        blackWhiteButton = findViewById(R.id.ibn_black_white);
        photoButton = findViewById(R.id.ibn_photo);

        colorButton.setOnClickListener(this);
        grayButton.setOnClickListener(this);
        blackWhiteButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);

        colorLabel = findViewById(R.id.tv_filter_color);
        grayLabel = findViewById(R.id.tv_filter_gray);
        blackWhiteLabel = findViewById(R.id.tv_filter_black);
        photoLabel = findViewById(R.id.tv_filter_photo);

        filterTab = findViewById(R.id.tab_doc_filter);
        rotateTab = findViewById(R.id.tab_doc_rotate);
        filterTab.setOnClickListener(this);
        rotateTab.setOnClickListener(this);
    }

    @Override
    public final void handleClick(int viewId) {
        if (viewId == R.id.btn_back) {
            onBackPressed();
        } else if (viewId == R.id.btn_save) {
            // The limit comes from SpeechPreconditions.maxFreeUseCount when that is positive.
            // Otherwise settings.json is parsed and its value is cached in that static field, and
            // 3 replaces a missing file or a non-positive value. A non-positive parsed value is
            // cached as is, so the file is read again on the next save.
            int freeUsedCount = PrefUtils.getFreeUsedCount();
            int freeUseCount = SpeechPreconditions.maxFreeUseCount;
            if (freeUseCount <= 0) {
                // 从配置文件读取免费次数，缺省为 3 次
                JSONObject config = AppUpdateManager.loadModelJson(AppContextHolder.instance.context, "settings.json");
                if (config != null) {
                    freeUseCount = new Gson().fromJson(config.toString(), ProjectConfigBean.class).getMaxFreeUseCount();
                    SpeechPreconditions.maxFreeUseCount = freeUseCount;
                    if (freeUseCount <= 0) {
                        freeUseCount = 3;
                    }
                } else {
                    freeUseCount = 3;
                }
            }
            // Example: 3 saves used with a limit of 3 gives needBuy true, so a non-premium user
            // sees the store dialog and nothing is saved. Premium users skip the limit.
            boolean needBuy = freeUsedCount >= freeUseCount;
            if (!AppContextHolder.instance.isPremium() && needBuy) {
                StoreDialog storeDialog = new StoreDialog();
                storeDialog.show(getSupportFragmentManager(), "store");
                return;
            }

            ThreadUtils.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    // Cropping, rotation and the JPEG write run off the UI thread. The file name
                    // uses the current time in milliseconds, so each save makes a new page file.
                    Bitmap cropBitmap = cropView.crop();

                    String destPath = FileUtils.getPageDir().getAbsolutePath() + File.separator + "page_" + System.currentTimeMillis() + ".jpg";
                    if (rotation != 0) {
                        cropBitmap = BitmapUtils.rotate(cropBitmap, rotation);
                    }
                    try (FileOutputStream out = new FileOutputStream(new File(destPath))) {
                        cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                        // The page is recorded only after compress returns. The raw path, filter,
                        // rotation and crop points are stored alongside the new file.
                        DocPageManager.addOnePage(rawPath, destPath, filterType, rotation, cropView.getCropPoints());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Navigation and finish still happen when the write threw an IOException, and
                    // the usage count is still raised.
                    Context context = DocumentEditActivity.this;
                    Intent intent = new Intent();
                    intent.setClass(context, DocumentResultActivity.class);
                    context.startActivity(intent);
                    finish();

                    // 费用统计
                    int usedCount = PrefUtils.getFreeUsedCount();
                    // A negative stored count, which repeated refunds in onEvent can produce, is
                    // treated as zero before this save is added.
                    if (usedCount < 0) {
                        usedCount = 0;
                    }
                    usedCount++;
                    PrefUtils.put("key_vision_free_used", usedCount);
                }
            });
        } else if (viewId == R.id.ibn_color) {
            // Each filter branch selects exactly one button and its label and clears the other
            // three, keeping the strip in step with filterType.
            applyFilter(DocColorFilterType.COLOR);

            colorButton.setSelected(true);
            grayButton.setSelected(false);
            blackWhiteButton.setSelected(false);
            photoButton.setSelected(false);

            colorLabel.setSelected(true);
            grayLabel.setSelected(false);
            blackWhiteLabel.setSelected(false);
            photoLabel.setSelected(false);
        } else if (viewId == R.id.ibn_gray_scale) {
            applyFilter(DocColorFilterType.GRAY_SCALE);

            colorButton.setSelected(false);
            grayButton.setSelected(true);
            blackWhiteButton.setSelected(false);
            photoButton.setSelected(false);

            colorLabel.setSelected(false);
            grayLabel.setSelected(true);
            blackWhiteLabel.setSelected(false);
            photoLabel.setSelected(false);
        } else if (viewId == R.id.ibn_black_white) {
            applyFilter(DocColorFilterType.BLACK_WHITE);

            colorButton.setSelected(false);
            grayButton.setSelected(false);
            blackWhiteButton.setSelected(true);
            photoButton.setSelected(false);

            colorLabel.setSelected(false);
            grayLabel.setSelected(false);
            blackWhiteLabel.setSelected(true);
            photoLabel.setSelected(false);
        } else if (viewId == R.id.ibn_photo) {
            applyFilter(DocColorFilterType.PHOTOGRAPH);

            colorButton.setSelected(false);
            grayButton.setSelected(false);
            blackWhiteButton.setSelected(false);
            photoButton.setSelected(true);

            colorLabel.setSelected(false);
            grayLabel.setSelected(false);
            blackWhiteLabel.setSelected(false);
            photoLabel.setSelected(true);
        } else if (viewId == R.id.tab_doc_rotate) {
            float curRotate = rotation;

            // The next angle is a quarter turn back, folded into 0..359. From 0: 0 - 90 = -90, -90
            // % 360 = -90, and adding 360 gives 270. From 270 the result is 180.
            int nextRotate = (int) (curRotate - 90);
            nextRotate %= 360;
            if (nextRotate < 0) {
                nextRotate += 360;
            }

            // 旋转后按视图尺寸缩放图片
            float scaleRate = 1f;
            // Only a quarter turn (90 or 270) swaps the on-screen width and height, so only then
            // is a scale computed. At 0 and 180 the scale stays 1.
            if ((nextRotate % 180) != 0) {
                // 横竖屏，交换宽高比例
                float[] pArr1 = CameraUtils.mapPoints2(cropView, 0, 0);
                float[] pArr2 = CameraUtils.mapPoints2(cropView, imageWidth, imageHeight);

                float l = pArr1[0];
                float t = pArr1[1];
                float r = pArr2[0];
                float b = pArr2[1];

                // The difference of the two mapped corners is taken as the displayed image size.
                // After the turn, the image is h wide and w tall.
                float w = r - l;
                float h = b - t;

                float viewWidth = cropView.getWidth();
                float viewHeight = cropView.getHeight();

                // targetHeight is the turned image's height when it is scaled to fill the view
                // width. Example: with a 1000x1500 view and the image shown at 1000x750,
                // targetHeight = 1000*1000/750 ≈ 1333, which fits. The scale is then 1000/750 ≈
                // 1.33 and the turned image becomes 1000x1333. Had it exceeded the view height, w
                // would be fitted to the view height instead.
                float targetHeight = viewWidth * w / h;

                if (targetHeight > viewHeight) {
                    // 高度不够用
                    scaleRate = viewHeight / w;
                } else {
                    scaleRate = viewWidth / h;
                }
            }

            // With duration 0 the turn and scale apply at once. RotateEndAction receives the new
            // angle when the animation ends.
            cropView.animate()
                    .rotation(nextRotate)
                    .scaleX(scaleRate)
                    .scaleY(scaleRate)
                    .setDuration(0)
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(new RotateEndAction(this, nextRotate))
                    .start();
        }
    }

    /**
     * filterType is set before the background work starts, so a save during loading already uses
     * the new filter. Each call decodes rawPath afresh, so filters never stack on one another.
     */
    public final void applyFilter(final DocColorFilterType filter) {
        filterType = filter;
        showLoading();
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap rawBitmap = BitmapFactory.decodeFile(rawPath);
                final Bitmap desBitmap;

                // COLOR and BLACK_WHITE both go through DocumentEnhancer, with modes 1 and 2.
                // GRAY_SCALE goes through PhotoEnhancer with bounds from PageConfig. Any other
                // type shows the raw bitmap unchanged.
                if (filter == DocColorFilterType.COLOR) {
                    desBitmap = DocumentEnhancer.enhanceDocument(rawBitmap, 1);
                } else if (filter == DocColorFilterType.GRAY_SCALE) {
                    Bounds bounds = PageConfig.computeBounds(rawBitmap);
                    desBitmap = PhotoEnhancer.enhancePhoto(rawBitmap, bounds.width, bounds.height);
                } else if (filter == DocColorFilterType.BLACK_WHITE) {
                    desBitmap = DocumentEnhancer.enhanceDocument(rawBitmap, 2);
                } else {
                    desBitmap = rawBitmap;
                }

                // The result is shown and the loading indicator hidden on the UI thread, because
                // Android views may only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cropView.setImageBitmap(desBitmap);
                        hideLoading();
                    }
                });


            }
        });
    }

    /**
     * Runs on the main thread. It lowers the stored count by one with no lower bound; the save
     * path later clamps that value at zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FreeUsageEvent event) {
        // 退还一次免费次数
        int freeUsedCount = PrefUtils.getFreeUsedCount();
        PrefUtils.put("key_vision_free_used", freeUsedCount - 1);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showLoading();
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Decoding and the first enhancement happen off the UI thread. The raw size is
                // kept for the rotate calculation.
                Bitmap rawBitmap = BitmapFactory.decodeFile(rawPath);

                imageWidth = rawBitmap.getWidth();
                imageHeight = rawBitmap.getHeight();

                // Mode 1 is the same enhancement applyFilter uses for COLOR, which matches the
                // default filterType.
                Bitmap desBitmap = DocumentEnhancer.enhanceDocument(rawBitmap, 1);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Colour is marked selected here rather than in initViews, so the
                        // selection appears together with its image.
                        colorButton.setSelected(true);
                        colorLabel.setSelected(true);

                        cropView.setImageBitmap(desBitmap);
                        cropView.setImageToCrop(rawBitmap);
                        hideLoading();
                    }
                });


            }
        });
    }
}
