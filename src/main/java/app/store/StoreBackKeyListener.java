package app.store;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class StoreBackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consume the back key so the dialog is only closed from its own controls.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumed, so back never closes the dialog.
            return true;
        }
        // Other keys keep their default handling.
        return false;
    }
}
