/*
 * Bottom-sheet dialog offering PNG or PDF sharing; each choice is forwarded to the caller's
 * clickListener as a which value, then the dialog closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.aresmob.scantranslator.R;

public class ShareDocFragment extends DialogFragment implements View.OnClickListener {
  public DialogInterface.OnClickListener clickListener;

  @Override
  public final void onClick(View v) {
    int id = v.getId();

    // PDF reports 2 and PNG reports 1, each with a null dialog argument. Cancel only dismisses,
    // and clicks from any other view return before dismissing.
    if (id == R.id.btn_pdf) {
      if (ShareDocFragment.this.clickListener != null) {
        ShareDocFragment.this.clickListener.onClick(null, 2);
      }
    } else if (id == R.id.btn_png) {
      if (ShareDocFragment.this.clickListener != null) {
        ShareDocFragment.this.clickListener.onClick(null, 1);
      }
    } else if (id != R.id.cancel) {
      return;
    }
    dismissAllowingStateLoss();
  }

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    // The dialog is built here rather than in onCreateView, so views are looked up on the dialog
    // after setContentView.
    Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_BottomSheet);
    dialog.setContentView(R.layout.layout_bottom_dialog_share_doc);
    dialog.setCanceledOnTouchOutside(true);
    Window window = dialog.getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    // Gravity 80 is BOTTOM, width -1 matches the screen and height -2 wraps the content.
    attributes.gravity = 80;
    attributes.width = -1;
    attributes.height = -2;
    window.setAttributes(attributes);
    View btnPng = dialog.findViewById(R.id.btn_png);
    View btnPdf = dialog.findViewById(R.id.btn_pdf);
    btnPng.setOnClickListener(this);
    btnPdf.setOnClickListener(this);
    dialog.findViewById(R.id.cancel).setOnClickListener(this);
    return dialog;
  }
}
