/*
 * Dialog click handler whose click does nothing at all.
 */
package promotion;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		/* nothing */
	}
}
