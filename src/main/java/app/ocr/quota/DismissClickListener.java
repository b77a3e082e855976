package app.ocr.quota;

import android.content.DialogInterface;

/**
 * Simple dismiss click listener for dialogs.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Every button only closes the dialog; which is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
