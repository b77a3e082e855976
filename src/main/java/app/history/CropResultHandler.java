/*
 * Handles an activity result delivered to ImageSourceFragment and forwards the chosen image URI to
 * PhotoTranslationActivity.
 */
package app.history;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.telmetia.translator.ui.PhotoTranslationActivity;

/**
 * Opens the picked image in the photo translation screen.
 * */
public final class CropResultHandler implements ActivityResultCallback {
    public final ImageSourceFragment fragment;

    public CropResultHandler(ImageSourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        // Cancelled picks, and results without an intent or an image URI, open nothing.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                Uri imageUri = intent.getData();
                if (imageUri != null) {
                    // Builds an explicit intent from the fragment's context, so the fragment must
                    // still be attached when the result arrives.
                    Intent newIntent = new Intent();
                    newIntent.setClass(fragment.getContext(), PhotoTranslationActivity.class);
                    // The URI travels as a Parcelable extra under this key, and the receiving
                    // screen must read it with the same name.
                    newIntent.putExtra("CROP_IMAGE_EXTRA_SOURCE", imageUri);
                    fragment.startActivity(newIntent);
                }
            }
        }
    }
}
