/*
 * Plain dialog that shows the back/quit layout at full screen width.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.aresmob.scantranslator.R;

public final class BackQuitDialog extends Dialog {
  public BackQuitDialog(Context context) {
    super(context);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_back_quit);
    Window window = getWindow();
    // getWindow() can return null, so setLayout runs only when a window exists; -1 is MATCH_PARENT
    // width and -2 is WRAP_CONTENT height.
    if (window != null) {
      window.setLayout(-1, -2);
    }
  }
}
