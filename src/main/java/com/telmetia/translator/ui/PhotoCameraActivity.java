/*
 * Camera screen that takes a photo or picks one from the gallery and hands it to one of three
 * flows chosen by modeIndex: text extraction (0), translation of the whole or partial text (1), or
 * document editing (2). The mode changes when a tab container is tapped or the screen is swiped
 * sideways; swipes are routed through onClick, so text colours, indicators and the whole/partial
 * tab always change together. Captures go through CameraView to PhotoCaptureCallback. Gallery
 * picks go to the registered launcher on API 30 and up, or to onActivityResult with request code
 * 10000 below that, where the file is prepared and passed to processImageResult. The camera opens
 * in onResume and closes in onPause, and a CloseCameraEvent on the bus finishes the screen.
 */
package com.telmetia.translator.ui;

import app.support.AppUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.document.DocumentEditActivity;
import com.otaliastudios.cameraview.CameraView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.greenrobot.eventbus.ThreadMode;

import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.listeners.LatestThumbnailLoader;
import app.listeners.ThumbnailConsumer;
import app.listeners.GalleryResultHandler;
import app.listeners.PhotoCaptureCallback;
import app.files.UriPathResolver;
import storage.FileUtils;
import streams.StreamUtils;
import events.CloseCameraEvent;

/**
 * OCR, Translation, Document scan options
 */
public class PhotoCameraActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This view and partialTextView are kept with exactly one of them selected; the selection
     * picks the translation screen in processImageResult.
     */
    public View wholeTextView;
    public View partialTextView;
    public CameraView cameraView;
    /**
     * Row holding the whole/partial choice; it is visible only in translation mode.
     */
    public View translationTab;
    public View translationContainer;
    public View ocrContainer;
    public View scannerContainer;
    public TextView translationText;
    public TextView ocrText;
    public TextView scannerText;
    public View translationIndicator;
    public View ocrIndicator;
    public View scannerIndicator;
    public ImageView albumButton;
    /**
     * Used only on API 30 and up; older versions go through startActivityForResult.
     */
    public ActivityResultLauncher<Intent> galleryLauncher;
    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
     */
    public float touchStartX = 0f;
    // Current mode index: 0 = OCR, 1 = Translation, 2 = Scanner
    public int modeIndex = 1;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Together with the transparent status bar below, lets the camera preview draw behind the
        // status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_photo_camera);

        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(this);
        cameraView = findViewById(R.id.camera);
        translationTab = findViewById(R.id.tab_translation);
        wholeTextView = findViewById(R.id.whole_text);
        partialTextView = findViewById(R.id.partial_text);
        wholeTextView.setSelected(true);
        partialTextView.setSelected(false);
        wholeTextView.setOnClickListener(this);
        partialTextView.setOnClickListener(this);
        ImageView captureButton = findViewById(R.id.btn_camera);
        captureButton.setImageResource(R.drawable.ic_camera);
        captureButton.setClickable(true);
        captureButton.setOnClickListener(this);

        flashButton = findViewById(R.id.btn_flash);
        // flashIndex starts at 0, which is OFF in both tables, so the icon matches the
        // setFlash(Flash.OFF) call below.
        flashButton.setImageResource(FLASH_ICONS[flashIndex]);
        flashButton.setOnClickListener(this);

        cameraView.setFlash(Flash.OFF);
        cameraView.setGrid(Grid.OFF);
        cameraView.addCameraListener(new PhotoCaptureCallback(this));
        cameraView.setAudio(Audio.ON);

        ocrContainer = findViewById(R.id.ocr_container);
        translationContainer = findViewById(R.id.translation_container);
        scannerContainer = findViewById(R.id.scanner_container);
        ocrContainer.setOnClickListener(this);
        translationContainer.setOnClickListener(this);
        scannerContainer.setOnClickListener(this);
        ocrText = findViewById(R.id.ocr_text);
        translationText = findViewById(R.id.translation_text);
        scannerText = findViewById(R.id.scanner_text);
        ocrIndicator = findViewById(R.id.ocr_indicator);
        translationIndicator = findViewById(R.id.translation_indicator);
        scannerIndicator = findViewById(R.id.scanner_indicator);
        albumButton = findViewById(R.id.btn_album);
        albumButton.setOnClickListener(this);
        // Run the loader in the background and deliver its result on the main thread when storage can be read
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Observable.create(new LatestThumbnailLoader(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ThumbnailConsumer(albumButton));
        }

        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why it is done in onCreate.
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new GalleryResultHandler(this));
        EventBus.getDefault().register(this);
    }

    /**
     * Open system gallery
     */
    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // From API 30 the result goes to GalleryResultHandler; below that it returns through
        // onActivityResult with request code 10000.
        if (Build.VERSION.SDK_INT >= 30) {
            galleryLauncher.launch(intent);
        } else {
            startActivityForResult(intent, 10000);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; only a missing intent or URI ends the method early.
        if (requestCode == 10000) {
            if (data == null) return;
            Uri uri = data.getData();
            if (uri == null) return;
            // From API 29 the picked content is copied through a stream into a new image file;
            // older versions resolve the URI to a real path and use that file directly.
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    if (inputStream != null) {
                        File outputFile = FileUtils.createImageFile();
                        // When the copy reports failure, nothing further happens and no message is
                        // shown.
                        if (StreamUtils.writeToFile(outputFile, inputStream)) {
                            processImageResult(outputFile);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.toast_image_open_failed, Toast.LENGTH_SHORT).show();
                }
            } else {
                String filePath = UriPathResolver.getPath(this, uri);
                if (TextUtils.isEmpty(filePath)) return;
                File file = new File(filePath);
                // A path that resolves to a missing file is dropped without a message.
                if (!file.exists()) return;
                processImageResult(file);
            }
        }
    }

    /**
     * Routes by modeIndex: 2 opens DocumentEditActivity, 0 opens TextExtractionActivity with the
     * absolute path in "image_path", and any other value opens the word or photo translation
     * screen with a file Uri in "CROP_IMAGE_EXTRA_SOURCE". Every branch finishes this activity.
     */
    public final void processImageResult(File file) {
        if (modeIndex == 2) {
            DocumentEditActivity.start2(this, file.getAbsolutePath());
            finish();
            // Called after finish so the closing screen has no transition animation.
            overridePendingTransition(0, 0);
            return;
        }
        if (modeIndex == 0) {
            String path = file.getAbsolutePath();
            Intent intent = new Intent();
            intent.setClass(this, TextExtractionActivity.class);
            intent.putExtra("image_path", path);
            startActivity(intent);
            finish();
        } else {
            Class<?> targetClass = partialTextView.isSelected() ? WordTranslationActivity.class : PhotoTranslationActivity.class;
            Intent intent = new Intent(this, targetClass);
            intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(file));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Index into FLASH_MODES and FLASH_ICONS, always kept in 0 to 2.
     */
    public int flashIndex = 0;
    public ImageView flashButton;

    /**
     * Parallel tables: entry i of FLASH_ICONS is the icon for entry i here, so the order of the
     * two must match.
     */
    public final static Flash[] FLASH_MODES = {Flash.OFF, Flash.ON, Flash.AUTO};
    public final static int FLASH_ICONS[] = {R.drawable.ic_flash_off, R.drawable.ic_flash_on, R.drawable.ic_flash_auto};

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: {
                onBackPressed();
                break;
            }
            // Each mode case highlights its own label, shows only its own indicator, and shows
            // translationTab only for translation.
            case R.id.ocr_container: {
                modeIndex = 0;
                ocrText.setTextColor(getResources().getColor(R.color.camera_select_color));
                translationText.setTextColor(getResources().getColor(R.color.language_default_bg));
                scannerText.setTextColor(getResources().getColor(R.color.language_default_bg));
                ocrIndicator.setVisibility(View.VISIBLE);
                translationIndicator.setVisibility(View.INVISIBLE);
                scannerIndicator.setVisibility(View.INVISIBLE);
                translationTab.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.translation_container: {
                modeIndex = 1;
                ocrText.setTextColor(getResources().getColor(R.color.language_default_bg));
                translationText.setTextColor(getResources().getColor(R.color.camera_select_color));
                scannerText.setTextColor(getResources().getColor(R.color.language_default_bg));
                ocrIndicator.setVisibility(View.INVISIBLE);
                translationIndicator.setVisibility(View.VISIBLE);
                scannerIndicator.setVisibility(View.INVISIBLE);
                translationTab.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.scanner_container: {
                modeIndex = 2;
                ocrText.setTextColor(getResources().getColor(R.color.language_default_bg));
                translationText.setTextColor(getResources().getColor(R.color.language_default_bg));
                scannerText.setTextColor(getResources().getColor(R.color.camera_select_color));
                ocrIndicator.setVisibility(View.INVISIBLE);
                translationIndicator.setVisibility(View.INVISIBLE);
                scannerIndicator.setVisibility(View.VISIBLE);
                translationTab.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.whole_text: {
                wholeTextView.setSelected(true);
                partialTextView.setSelected(false);
                break;
            }
            case R.id.partial_text: {
                wholeTextView.setSelected(false);
                partialTextView.setSelected(true);
                break;
            }
            case R.id.btn_flash: {
                // Cycles 0, 1, 2, 0: at 2 the increment gives 3, and 3 % 3 = 0 returns to OFF.
                flashIndex++;
                flashIndex %= 3;
                flashButton.setImageResource(FLASH_ICONS[flashIndex]);
                cameraView.setFlash(FLASH_MODES[flashIndex]);
                break;
            }
            case R.id.btn_camera: {
                cameraView.takePicture();
                break;
            }
            case R.id.btn_album: {
                AppUtils.sStreaming = true;
                // A runtime permission request is made only on API 23 to 29; from API 30 the
                // gallery opens without asking.
                if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 30) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The result arrives in onRequestPermissionsResult, which checks the
                        // permission name, not the request code 68.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 68);
                        return;
                    }
                }
                openGallery();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseCameraEvent event) {
        // Runs on the main thread whenever any component posts a CloseCameraEvent while this
        // screen is registered.
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        cameraView.open();
    }

    @Override
    public final void onPause() {
        // The camera closes before super.onPause, mirroring onResume, where it opens after super.
        cameraView.close();
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the request is denied, nothing happens and the gallery stays closed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                openGallery();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The camera is destroyed before super.onDestroy; the bus registration from onCreate is
        // dropped afterwards.
        cameraView.destroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handle swipe to switch mode
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // This sees every touch before the child views do, so a swipe counts even when it starts
        // on a button; the event is still passed on at the end.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float touchEndX = event.getX();
            // The threshold is 50 px. A right swipe moves to the previous mode and wraps 0 to 2; a
            // left swipe moves to the next. For example, from 300 to 200 is a left swipe, and
            // modeIndex 2 becomes 3.
            if (touchEndX - touchStartX > 50f) {
                if (modeIndex == 0) {
                    modeIndex = 2; // Scanner mode
                } else {
                    modeIndex--;
                }
            } else if (touchStartX - touchEndX > 50f) {
                modeIndex++;
            }
            // The modulo folds 3 back to 0, and onClick then stores the folded value, so modeIndex
            // returns to 0 to 2. A plain tap also reaches here and re-applies the current mode.
            switch (modeIndex % 3) {
                case 0: { // OCR
                    onClick(ocrContainer);
                    break;
                }
                case 1: { // Translation
                    onClick(translationContainer);
                    break;
                }
                case 2: { // Scanner
                    onClick(scannerContainer);
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
