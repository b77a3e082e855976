// Stand-in for the camera device behind CameraView: with no camera open, a capture delivers the JPEG file named by the system property "camera.picture".
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StandInCameraView extends CameraView {

    public StandInCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void takePicture() {
        String path = System.getProperty("camera.picture");
        // A real camera, or no picture named: the library's own capture (which does nothing
        // while no camera is open).
        if (isOpened() || path == null) {
            super.takePicture();
            return;
        }
        PictureResult.Stub stub = new PictureResult.Stub();
        try {
            stub.data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            mCameraCallbacks.dispatchError(new CameraException(e, CameraException.REASON_PICTURE_FAILED));
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(stub.data, 0, stub.data.length, bounds);
        stub.size = new Size(bounds.outWidth, bounds.outHeight);
        stub.format = PictureFormat.JPEG;
        stub.facing = getFacing();
        stub.isSnapshot = false;
        mCameraCallbacks.dispatchOnPictureTaken(stub);
    }
}
