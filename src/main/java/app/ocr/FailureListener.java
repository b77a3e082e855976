package app.ocr;

import androidx.annotation.NonNull;

import callbacks.ResultCallback;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Hands a failed recognition on as a null result, so the frame is still released.
 */
public final class FailureListener implements OnFailureListener {
    public final ResultCallback callback;

    public FailureListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        callback.onResult(null);
    }
}
