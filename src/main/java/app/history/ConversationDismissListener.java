/*
 * Empty dismiss listener set on ConversationFragment's speech loading dialog.
 */
package app.history;

import android.content.DialogInterface;

public final class ConversationDismissListener implements DialogInterface.OnDismissListener{

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
    }

}
