/*
 * Cancelable progress dialog that shows the saving layout, with an optional caller message
 * replacing its text.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.aresmob.scantranslator.R;

public final class SavingProgressDialog extends AlertDialog {
  /**
   * A null or empty value leaves the layout's own text in place, as onCreate checks.
   */
  public String message;

  public SavingProgressDialog(Context context) {
    super(context);
  }

  public SavingProgressDialog(Context context, String message) {
    super(context);
    this.message = message;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_progress_saving);
    TextView message = findViewById(R.id.message);
    if (message != null) {
      if (!TextUtils.isEmpty(this.message)) {
        message.setText(this.message);
      }
    }
    if (getWindow() != null) {
      getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    // Both a back press and a touch outside the dialog cancel it.
    setCanceledOnTouchOutside(true);
    setCancelable(true);
  }
}
