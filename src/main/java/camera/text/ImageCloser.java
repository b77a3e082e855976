/*
 * Closes the captured camera frame when a task succeeds, ignoring the result value. CameraX needs
 * this close before it delivers the next analysis frame.
 */
package camera.text;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnSuccessListener;

public final class ImageCloser implements OnSuccessListener {
    public final ImageProxy imageProxy;
    public ImageCloser(ImageProxy imageProxy) {
        super();
        this.imageProxy = imageProxy;
    }

    @Override
    public final void onSuccess(Object param1) {
        this.imageProxy.close();
    }
}
