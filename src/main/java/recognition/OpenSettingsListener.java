/*
 * Dialog click listener bound to one SttActivity. A click launches the system app-details screen
 * for this package, then ends the activity through its recognitionCallback with true.
 */
package recognition;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.telmetia.translator.sound.SttActivity;

/**
 * After the microphone was refused for good: opens the app's settings page and closes SttActivity.
 */
public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final SttActivity activity;

    public OpenSettingsListener(SttActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The "package" URI built from the activity's own package name selects this app's details
        // page.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
        activity.recognitionCallback.finishWithResult(true);
    }
}
