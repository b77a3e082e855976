/*
 * Runs a camera screen that takes a photo or picks one from the gallery and sends the resulting
 * image file on to the next screen. The camera view is opened in onResume and closed in onPause.
 * saveCapturedImage writes picture bytes to a cache file and posts a SaveImageRunnable to the UI
 * thread. Gallery picks come back through onActivityResult, which turns the returned URI into a
 * File and passes it to handleSelectedImage. The shared fields captureMode, intentFrom and
 * fromPdf, set by the tabs, by swipes and by the launching intent, decide whether the file goes to
 * the document editor, back to the caller as a result, or to PhotoTranslationActivity.
 */
package com.telmetia.translator.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.AppContext;
import com.telmetia.translator.camera.LatestPhotoEmitter;
import app.listeners.ThumbnailConsumer;
import com.telmetia.translator.camera.OcrCameraListener;
import com.telmetia.translator.camera.SaveImageRunnable;
import com.telmetia.translator.ui.document.DocumentEditActivity;
import app.files.UriPathResolver;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;

import ads2.InterstitialAdManager;
import core.AppContextHolder;
import events.CloseCameraEvent;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import prefs.PrefUtils;
import storage.FileUtils;
import streams.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class OcrActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
    public final String TAG = OcrActivity.class.getSimpleName();
    public CameraView cameraView;
    /**
     * flashModes and flashIcons are parallel arrays indexed by flashIndex, so entry i of each must
     * describe the same mode. Both have three entries, and index 0 is OFF, which matches the
     * Flash.OFF set in onCreate.
     */
    public static final Flash[] flashModes = new Flash[]{Flash.OFF, Flash.ON, Flash.AUTO};
    public static final int[] flashIcons = new int[]{R.drawable.ic_flash_off, R.drawable.ic_flash_on, R.drawable.ic_flash_auto};
    public int flashIndex;
    /**
     * Set to 1 by the camera tab and to 0 by the picture tab, then sent as EXTRA_INTENT_FROM. The
     * document tab leaves it as it was.
     */
    public int intentFrom = 1;
    public ImageView flashButton;
    public TextView cameraTab;
    public TextView pictureTab;
    public TextView docTab;
    public ImageView albumButton;
    public View cameraPanel;
    public View picturePanel;
    public View docPanel;
    /**
     * Filled in by dispatchTouchEvent on down and up, then compared to detect a horizontal swipe.
     */
    public float touchDownX = 0, touchUpX = 0;
    /**
     * Tab index: 0 is picture, 1 is camera and 2 is document. The swipe code steps through these
     * values, and 2 sends the image to DocumentEditActivity.
     */
    public int captureMode = 1;
    /**
     * Read from the "pdf" extra. When true, type_rl is hidden and a chosen image is returned with
     * setResult instead of opening the translation screen.
     */
    public boolean fromPdf = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor needs API 21, so the layout is drawn behind a transparent status bar
        // only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_ocr);
        // The ad is skipped for premium users. It is also skipped when the remove_ad flag is set
        // and remove_ad_day falls on today, so the reward only lasts for that calendar day. After
        // showing, the shared canShowInterstitial flag is cleared, so opening this screen again
        // shows no ad until the flag becomes true again.
        if (AppContext.canShowInterstitial && !AppContextHolder.instance.isPremium()) {
            if (!PrefUtils.getBoolean("remove_ad") || !DateUtils.isToday(PrefUtils.getLong("remove_ad_day"))) {
                InterstitialAdManager.getInstance().showAd("KEY_AD_INTERSTITIAL_PHOTO");
                AppContext.canShowInterstitial = false;
            }
        }

        fromPdf = getIntent().getBooleanExtra("pdf", false);
        ImageView backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        cameraView = findViewById(R.id.camera);
        ImageView captureButton = findViewById(R.id.btn_camera);
        captureButton.setImageResource(R.drawable.ic_camera);
        captureButton.setClickable(true);
        captureButton.setOnClickListener(this);
        flashButton = findViewById(R.id.btn_flash);
        flashButton.setImageResource(flashIcons[flashIndex]);
        flashButton.setOnClickListener(this);
        cameraView.setFlash(Flash.OFF);
        cameraView.setGrid(Grid.OFF);
        // The listener is given this activity so camera callbacks can reach it.
        cameraView.addCameraListener(new OcrCameraListener(this));
        cameraView.setAudio(Audio.ON);
        cameraTab = this.findViewById(R.id.camera_camera_btn);
        pictureTab = this.findViewById(R.id.camera_picture_btn);
        docTab = this.findViewById(R.id.camera_doc_btn);
        cameraPanel = this.findViewById(R.id.camera_camera_view);
        picturePanel = this.findViewById(R.id.camera_picture_view);
        docPanel = this.findViewById(R.id.camera_doc_view);

        albumButton = this.findViewById(R.id.btn_album);
        cameraTab.setOnClickListener(this);
        pictureTab.setOnClickListener(this);
        docTab.setOnClickListener(this);

        albumButton.setOnClickListener(this);
        if (fromPdf) {
            findViewById(R.id.type_rl).setVisibility(View.GONE);
        }

        // The gallery thumbnail is loaded only when read permission has already been granted; no
        // permission is requested here. Below API 23 this step is skipped, and the album button
        // keeps its layout image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(
                    this, "android.permission.READ_EXTERNAL_STORAGE");
            if (permission == PackageManager.PERMISSION_GRANTED) {
                // Looks up the latest camera photo in the background and delivers it on the main thread
                Observable<Bitmap> observable = Observable.create(new LatestPhotoEmitter(this));
                ThumbnailConsumer observer = new ThumbnailConsumer(albumButton);
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            }
        }
        // Registers for CloseCameraEvent. It is unregistered in onDestroy and must stay paired with that
        // call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.open();
    }

    @Override
    public void onPause() {
        cameraView.close();
        super.onPause();
    }

    /**
     * Static, so it needs no activity state beyond the context, and it can be called off the main
     * thread. Only the final hand-off is posted to the UI thread.
     */
    public static void saveCapturedImage(OcrActivity context, byte[] data) {
        final Context appContext = context.getApplicationContext();
        String cacheDirectory;
        // Uses the external cache when storage is mounted and getExternalCacheDir returns a
        // directory. Otherwise it uses internal cache, always under the cache_ocr subfolder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDirectory = appContext.getExternalCacheDir();
            if (externalCacheDirectory != null) {
                cacheDirectory = externalCacheDirectory.getAbsolutePath() + File.separator +
                        "cache_ocr";
            } else {
                cacheDirectory = appContext.getCacheDir().getAbsolutePath() + File.separator +
                        "cache_ocr";
            }
        } else {
            cacheDirectory = appContext.getCacheDir().getAbsolutePath() + File.separator +
                    "cache_ocr";
        }
        File captureDir = new File(cacheDirectory);
        if (!captureDir.exists()) {
            // The result of mkdirs is not checked. If the folder is still missing,
            // FileOutputStream throws, and the IOException branch below handles it.
            captureDir.mkdirs();
        }
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The name comes from the current time in milliseconds, so each capture gets a new
            // file rather than overwriting the last one.
            file = new File(captureDir, System.currentTimeMillis() + ".jpg");
        } else {
            file = new File(captureDir, System.currentTimeMillis() + ".jpg");
        }
        // The stream is closed once after writing and again in finally. The finally close covers a
        // failed write, and closing an already closed FileOutputStream has no effect.
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the partly written file makes the exists check below skip it.
            file.delete();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }

        // The file is handed to the UI thread only if it exists, since a failed open or write
        // leaves no file.
        if (file.exists()) {
            // SaveImageRunnable receives the activity and the written file on the main thread.
            context.runOnUiThread(new SaveImageRunnable(context, file));
        }
    }

    @Override
    public void onDestroy() {
        // The camera is released before the superclass teardown, and EventBus unregistration
        // follows.
        cameraView.destroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so finish is safe whichever thread
     * posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseCameraEvent event) {
        OcrActivity.this.finish();
    }

    /**
     * Queries MediaStore files whose DATA path contains /DCIM/Camera/, newest DATE_ADDED first,
     * and returns the _ID of the first row. It returns an empty string when the cursor is null or
     * has no rows, and it closes the cursor in both cases.
     */
    public static String getLatestPhotoId(OcrActivity context, Context appContext) {
        Uri imagesUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = appContext.getContentResolver().query(imagesUri, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + " LIKE '%/DCIM/Camera/%' ", null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        String imageId = "";
        if (cursor != null && cursor.moveToPosition(0)) {
            imageId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return imageId;
    }

    /**
     * Request code 10000 is the value onActivityResult checks for.
     */
    public final void pickImageFromAlbum() {
        Intent innerIntent = new Intent(Intent.ACTION_PICK);
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, 10000);
    }

    /**
     * Routes the chosen file. In document mode (2) it opens the document editor and finishes with
     * no animation. With fromPdf it returns the file URI under result code 1. Otherwise it starts
     * PhotoTranslationActivity with the URI and intentFrom. The activity finishes in every case.
     */
    public final void handleSelectedImage(File imageFile) {
        if (captureMode == 2) {
            DocumentEditActivity.start2(this, imageFile.getAbsolutePath());
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        Intent intent = new Intent(this, PhotoTranslationActivity.class);
        if (fromPdf) {
            intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(imageFile));
            setResult(1, intent);
            finish();
        } else {
            intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(imageFile));
            intent.putExtra("EXTRA_INTENT_FROM", intentFrom);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Overriding dispatchTouchEvent sees every touch before child views such as the camera
        // preview, so swipes work anywhere on screen. Returning super still delivers the event to
        // those children.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            Log.e(TAG, "onTouchEvent:" + touchDownX);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getX();
            Log.e(TAG, "onTouchEvent:" + touchUpX);
            // A horizontal swipe of more than 50px moves to the neighbouring mode tab
            if (touchUpX - touchDownX > 50) {
                captureMode++;
            } else if (touchDownX - touchUpX > 50) {
                // A left swipe from 0 wraps to 2 directly, because decrementing would give -1, and
                // -1 % 3 is -1 in Java, which no case matches.
                if (captureMode == 0) {
                    captureMode = 2;
                } else {
                    captureMode--;
                }
            }
            // Handles the right-swipe wrap: from 2 the increment gives 3, and 3 % 3 returns to 0,
            // the picture tab.
            captureMode = captureMode % 3;
            switch (captureMode) {
                case 0:
                    onClick(pictureTab);
                    break;
                case 1:
                    onClick(cameraTab);
                    break;
                case 2:
                    onClick(docTab);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode is not checked. A cancelled pick arrives with null data or a null URI and
        // returns early.
        if (requestCode == 10000) {
            if (data == null) {
                return;
            }
            Uri originalUri = data.getData();
            if (originalUri == null) {
                return;
            }
            // On Q and later the URI is copied into the temp dir as img_pick.jpg, replacing any
            // earlier pick. The image is passed on only if writeToFile reports success.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // Copies the picked image into app storage, since scoped storage gives no file path
                    InputStream in = getContentResolver().openInputStream(originalUri);
                    if (in != null) {
                        File outFile = new File(FileUtils.getTempDir(), "img_pick.jpg");
                        boolean result = StreamUtils.writeToFile(outFile, in);
                        if (result) {
                            handleSelectedImage(outFile);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.toast_image_open_failed, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Before Q the URI is resolved to a file path. An empty path or a file that no
                // longer exists ends the method without leaving the screen.
                String path = UriPathResolver.getPath(this, originalUri);
                if (!TextUtils.isEmpty(path) && path != null) {
                    File imageFile = new File(path);
                    if (!imageFile.exists()) {
                        return;
                    }
                    handleSelectedImage(imageFile);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked. Only the first permission is examined, and the album
        // request from onClick asks for just READ_EXTERNAL_STORAGE, so granting it opens the
        // picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                pickImageFromAlbum();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Each tab sets captureMode to the same index the swipe code uses. It colours its own
        // label with camera_select_color, resets the other two labels to the default colour, and
        // makes only its own panel visible.
        switch (v.getId()) {
            case R.id.camera_camera_btn:
                captureMode = 1;
                intentFrom = 1;
                cameraTab.setTextColor(getResources().getColor(R.color.camera_select_color));
                docTab.setTextColor(getResources().getColor(R.color.language_default_bg));
                pictureTab.setTextColor(getResources().getColor(R.color.language_default_bg));
                cameraPanel.setVisibility(View.VISIBLE);
                picturePanel.setVisibility(View.INVISIBLE);
                docPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.camera_doc_btn:
                captureMode = 2;
                cameraTab.setTextColor(getResources().getColor(R.color.language_default_bg));
                pictureTab.setTextColor(getResources().getColor(R.color.language_default_bg));
                docTab.setTextColor(getResources().getColor(R.color.camera_select_color));
                cameraPanel.setVisibility(View.INVISIBLE);
                picturePanel.setVisibility(View.INVISIBLE);
                docPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.camera_picture_btn:
                captureMode = 0;
                intentFrom = 0;
                cameraTab.setTextColor(getResources().getColor(R.color.language_default_bg));
                docTab.setTextColor(getResources().getColor(R.color.language_default_bg));
                pictureTab.setTextColor(getResources().getColor(R.color.camera_select_color));
                cameraPanel.setVisibility(View.INVISIBLE);
                picturePanel.setVisibility(View.VISIBLE);
                docPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_flash:
                // Cycles OFF to ON to AUTO and back. For example, index 2 becomes (2 + 1) % 3 = 0,
                // so the icon and flash mode return to OFF together.
                flashIndex = (flashIndex + 1) % flashModes.length;
                flashButton.setImageResource(flashIcons[flashIndex]);
                cameraView.setFlash(flashModes[flashIndex]);
                break;
            case R.id.btn_camera:
                // CameraView delivers the picture later through the camera listener added in
                // onCreate, not from this call.
                cameraView.takePicture();
                break;
            case R.id.btn_album:
                // Runtime permissions start at API 23, so older devices open the picker directly.
                // Newer ones without the permission request it with code 68, and
                // onRequestPermissionsResult opens the picker once it is granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                68);
                    } else {
                        pickImageFromAlbum();
                    }
                } else {
                    pickImageFromAlbum();
                }
        }
    }
}
