/*
 * Selects part of the activity's text input between the given offsets. Leading newlines are
 * skipped, and a trailing full stop or comma, in ASCII or full-width form, is left out.
 */
package com.telmetia.translator.ui;

import android.widget.EditText;
import android.widget.TextView;

public final class SelectionRunnable implements Runnable {

    public final RefreshListener owner;
    public final int start, end;

    @Override
    public final void run() {
        TextView textView = this.owner.activity.textInput;
        if (textView != null && this.start >= 0 && this.end <= textView.length()) {
            // The selection starts at the first non-newline character. For start 0, end 5 and a
            // newline followed by "abc.", it selects 1 to 4. If the range holds only newlines,
            // nothing is selected.
            for (int i = this.start; i < this.end; ++i) {
                if (this.owner.activity.textInput.getText().charAt(i) == '\n') {
                    continue;
                }
                char c2 = this.owner.activity.textInput.getText().charAt(this.end - 1);
                if (c2 == '\u3002' || c2 == '.' || c2 == '\uff0c' || c2 == ',') {
                    EditText editText = this.owner.activity.textInput;
                    editText.setSelection(i, this.end - 1);
                    return;
                }
                EditText editText = this.owner.activity.textInput;
                editText.setSelection(i, this.end);
                return;
            }
        }
    }

    public SelectionRunnable(RefreshListener refreshListener, int n, int n2) {
        this.owner = refreshListener;
        this.start = n;
        this.end = n2;
    }
}
