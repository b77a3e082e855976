package com.telmetia.translator.camera;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.PictureResult;
import com.telmetia.translator.ui.OcrActivity;

import util.ThreadUtils;

/**
 * A taken picture is written to a file off the main thread; OcrActivity then opens it.
 */
public final class OcrCameraListener extends CameraListener {
    public final OcrActivity activity;

    public OcrCameraListener(OcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(final PictureResult result) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                OcrActivity.saveCapturedImage(activity, result.getData());
            }
        });
    }
}
