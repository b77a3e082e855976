/*
 * Text watcher for the text-to-speech input. After every edit it saves the full text, refreshes
 * the screen's counts, and enables the listen button only when the text contains more than
 * whitespace.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.prefs.PreferencesHolder;

import com.telmetia.translator.ui.TTSActivity;

public final class InputTextWatcher implements TextWatcher {
    public final TTSActivity activity;

    public InputTextWatcher(TTSActivity tTSActivity) {
        this.activity = tTSActivity;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        PreferencesHolder preferencesHolder = this.activity.storage;
        // While storage is null the text is not saved, but the counts still update.
        if (preferencesHolder != null) {
            SharedPreferences.Editor edit = preferencesHolder.preferences.edit();
            edit.putString("last_text", editable.toString());
            // commit writes synchronously on the calling thread, and it runs on every edit.
            edit.commit();
        }
        this.activity.updateCounts();
        View listenButton = this.activity.listenButton;
        if (listenButton != null) {
            boolean hasText;
            // Trimming makes whitespace-only text such as "  " count as empty, which disables the
            // button.
            if (TextUtils.isEmpty(editable.toString().trim())) {
                hasText = false;
            } else {
                hasText = true;
            }
            listenButton.setEnabled(hasText);
        }
    }
}
