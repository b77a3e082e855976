/*
 * Shows a single padded label. A tap opens PhotoCameraActivity if the camera permission is already
 * granted; otherwise it asks for the permission and opens the camera once the answer under request
 * code 1900 grants it. The dialog closes as soon as the camera screen has been started.
 */
package app.translator.core.ocr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.PhotoCameraActivity;

/**
 * Photo translation from a text screen: opens the camera screen, asking for the camera first. The
 * screen asks on its own behalf and hands the answer on to this dialog.
 */
public class OcrDialog extends DialogFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView camera = new TextView(requireContext());
        camera.setText(R.string.text_label_camera);
        camera.setPadding(48, 48, 48, 48);
        camera.setOnClickListener(this);
        return camera;
    }

    @Override
    public void onClick(View view) {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // The request is made on the host activity, so the answer reaches the activity first.
            // The method below runs only when the activity passes that answer on.
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.CAMERA}, 1900);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request arrives with an empty or non-granted result and leaves the
        // dialog open.
        if (requestCode == 1900 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    public final void openCamera() {
        startActivity(new Intent(requireActivity(), PhotoCameraActivity.class));
        // Dismissing right after startActivity means the dialog is gone when the user comes back
        // from the camera.
        dismiss();
    }
}
