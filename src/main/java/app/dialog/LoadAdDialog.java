/*
 * Shows the ad-loading layout as an untitled, full-screen, transparent dialog that the back button
 * can cancel.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.aresmob.scantranslator.R;

public final class LoadAdDialog extends Dialog {
  public LoadAdDialog(Context context) {
    super(context);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Feature 1 is FEATURE_NO_TITLE, and it must be requested before setContentView or the call
    // throws.
    requestWindowFeature(1);
    setContentView(R.layout.dialog_load_ad);
    Window window = getWindow();
    window.setGravity(17);
    // Gravity 17 is CENTER, -1 by -1 makes the window match the screen, and ColorDrawable(0) is
    // fully transparent.
    window.setLayout(-1, -1);
    window.setBackgroundDrawable(new ColorDrawable(0));
    setCancelable(true);
  }
}
