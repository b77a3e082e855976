/*
 * Runs a camera capture screen for adding a document page, with a flash toggle and a gallery
 * picker. Camera events go to CameraEventListener; the camera is opened in onResume, closed in
 * onPause and destroyed in onDestroy. Before API 29 a picked image's URI is resolved to a file
 * path. From API 29 on, its content is copied into a new image file. That path is passed to
 * DocumentEditActivity, and this screen finishes without a transition animation.
 */
package com.telmetia.translator.ui.document;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.files.UriPathResolver;
import app.listeners.LatestThumbnailLoader;
import app.listeners.ThumbnailConsumer;
import app.support.AppUtils;

import base.BaseActivity;

import com.aresmob.scantranslator.R;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;

import storage.FileUtils;
import streams.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import pageadd.CameraEventListener;

public class DocPageAddActivity extends BaseActivity {

    /**
     * flashModes and flashIcons are parallel arrays indexed by flashIndex, so their order must
     * stay in step.
     */
    public static final Flash[] flashModes = { Flash.OFF, Flash.ON, Flash.AUTO };
    public static final int[] flashIcons = {
            R.drawable.ic_flash_off,
            R.drawable.ic_flash_on,
            R.drawable.ic_flash_auto
    };

    /**
     * Starts at 0, which matches the OFF icon and the Flash.OFF set in initViews.
     */
    public int flashIndex;
    public ImageView albumButton;
    public CameraView cameraView;
    public ImageView flashButton;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_page_add;
    }

    @Override
    public final void initViews() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.camera_title_4);
        findViewById(R.id.btn_back).setOnClickListener(this);
        cameraView = findViewById(R.id.camera);
        cameraView.addCameraListener(new CameraEventListener(this));
        cameraView.setAudio(Audio.ON);
        ImageView button = findViewById(R.id.btn_camera);
        button.setImageResource(R.drawable.ic_camera);
        button.setClickable(true);
        button.setOnClickListener(this);
        flashButton = findViewById(R.id.btn_flash);
        flashButton.setImageResource(flashIcons[flashIndex]);
        flashButton.setOnClickListener(this);
        cameraView.setFlash(Flash.OFF);
        cameraView.setGrid(Grid.OFF);
        albumButton = findViewById(R.id.btn_album);
        albumButton.setOnClickListener(this);
        // The latest-image thumbnail is loaded only when storage read permission is already
        // granted (0 means granted). Loading runs on the io scheduler, and the result reaches the
        // album button on the main thread.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkSelfPermission == 0) {
                Observable.create(new LatestThumbnailLoader(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ThumbnailConsumer(albumButton));
            }
        }
    }

    @Override
    public final void handleClick(int id) {
        if (id != R.id.btn_flash) {
            switch (id) {
                case R.id.btn_camera:
                    cameraView.takePicture();
                    return;
                case R.id.btn_back:
                    onBackPressed();
                    return;
                case R.id.btn_album:
                    // Without read permission, request code 68 asks for it, and the picker opens
                    // from onRequestPermissionsResult once it is granted.
                    if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 68);
                        return;
                    }
                    openAlbumPicker();
                    AppUtils.sStreaming = true;
                    return;
            }
        } else {
            // Cycles OFF, ON, AUTO; from index 2, (2 + 1) % 3 gives 0, which is back to OFF.
            flashIndex = (flashIndex + 1) % 3;
            flashButton.setImageResource(flashIcons[flashIndex]);
            cameraView.setFlash(flashModes[flashIndex]);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent dataSource) {
        super.onActivityResult(requestCode, resultCode, dataSource);
        // Only results from the picker started with code 10000 that carry a URI are handled.
        if (requestCode != 10000) return;
        if (dataSource == null) return;
        Uri data = dataSource.getData();
        if (data == null) return;
        if (Build.VERSION.SDK_INT < 29) {
            String canonicalPath;
            canonicalPath = UriPathResolver.getPath(this, data);
            // Path resolution may give null or an empty string, in which case nothing happens and
            // the screen stays open.
            if (TextUtils.isEmpty(canonicalPath) || canonicalPath == null) {
                return;
            }
            File oldFile;
            oldFile = new File(canonicalPath);
            if (oldFile.exists()) {
                DocumentEditActivity.start2(this, oldFile.getAbsolutePath());
                finish();
                overridePendingTransition(0, 0);
            }
        } else {
            try {
                // If the stream is null or writeToFile reports failure, no editor is started and
                // the screen stays open.
                InputStream open = getContentResolver().openInputStream(data);
                if (open != null) {
                    File newFile = FileUtils.createImageFile();
                    if (StreamUtils.writeToFile(newFile, open)) {
                        DocumentEditActivity.start2(this, newFile.getAbsolutePath());
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            } catch (FileNotFoundException e) {
                // A URI that can't be opened shows a failure toast and leaves the screen open.
                e.printStackTrace();
                Toast.makeText(this, R.string.toast_image_open_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void openAlbumPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 10000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        cameraView.close();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] intArray) {
        super.onRequestPermissionsResult(requestCode, permissions, intArray);
        // Any request code is accepted here; a grant of read permission in the first entry is
        // enough to open the picker.
        if (intArray.length > 0 && intArray[0] == 0 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openAlbumPicker();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Pairs with close in onPause so the camera is held only while the screen is in the
        // foreground.
        cameraView.open();
    }
}
