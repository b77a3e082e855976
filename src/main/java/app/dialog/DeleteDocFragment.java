/*
 * Confirmation dialog fragment for deleting a document: Cancel just closes it, while OK closes it
 * and then reports the choice through the optional clickListener that the caller sets.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.aresmob.scantranslator.R;

public class DeleteDocFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set by the host before the dialog is shown; when it is null, OK only dismisses.
     */
    public DialogInterface.OnClickListener clickListener;

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.ok) {
            dismissAllowingStateLoss();
            // The listener receives a null dialog and the which value 1, so it must not use the
            // DialogInterface argument.
            if (this.clickListener != null) {
                this.clickListener.onClick(null, 1);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL (0) with the full-dialog theme; the window background is cleared later in
        // onCreateView.
        setStyle(0, R.style.Theme_FullDialogFragment);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
        View view = inflater.inflate(R.layout.dialog_delete_doc, container);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);
        return view;
    }
}
