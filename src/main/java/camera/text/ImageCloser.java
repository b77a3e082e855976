package camera.text;

import androidx.camera.core.l_2;

import com.google.android.gms.tasks.OnSuccessListener;

import text.RecognizedText;

public final class ImageCloser implements OnSuccessListener {
    public final l_2 imageProxy;
    public ImageCloser(l_2 imageProxy) {
        super();
        this.imageProxy = imageProxy;
    }

    /**
     * Only closes the frame. The recognized text passed in is not used.
     */
    @Override
    public final void onSuccess(Object param1) {
        RecognizedText result = (RecognizedText)param1;
        this.imageProxy.close();
    }
}
