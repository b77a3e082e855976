package history;

import android.content.DialogInterface;

/**
 * The rename dialog's cancel button: closes the dialog and renames nothing.
 */
public final class CancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
