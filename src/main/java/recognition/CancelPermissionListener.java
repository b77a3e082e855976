/*
 * Dialog click listener bound to one SttActivity; it ignores the dialog and button and ends the
 * screen through the activity's recognitionCallback.
 */
package recognition;

import android.content.DialogInterface;

import com.telmetia.translator.sound.SttActivity;

/**
 * Cancel on the refused-microphone dialog: SttActivity closes with RESULT_CANCELED.
 */
public final class CancelPermissionListener implements DialogInterface.OnClickListener {
    public final SttActivity activity;

    public CancelPermissionListener(SttActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.recognitionCallback.finishWithResult(true);
    }
}
