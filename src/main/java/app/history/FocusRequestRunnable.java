/*
 * Requests focus on its EditText when run; ConversationFragment posts it for the save-dialog name
 * field.
 */
package app.history;

import android.widget.EditText;

public final class FocusRequestRunnable implements Runnable {
    
    public final EditText editText;
    public FocusRequestRunnable(final EditText editText) {
        this.editText = editText;
    }
    
    @Override
    public final void run() {
        editText.requestFocus();
    }
}
