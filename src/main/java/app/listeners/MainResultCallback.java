/*
 * Activity result callback that passes the returned Intent, which may be null, to
 * MainActivity.handlePickResult with the fixed request code 10002, ignoring the result code.
 */
package app.listeners;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.telmetia.translator.ui.MainActivity;

public final class MainResultCallback implements ActivityResultCallback {
    public final MainActivity activity;

    @Override
    public final void onActivityResult(Object rawResult) {
        ActivityResult result = (ActivityResult) rawResult;
        Intent data = result.getData();
        activity.handlePickResult(10002, data);
    }

    public MainResultCallback(MainActivity activity) {
        this.activity = activity;
    }
}
