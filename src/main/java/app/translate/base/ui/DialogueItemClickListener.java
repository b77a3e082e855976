/*
 * Routes taps on the two speaker icons of a dialogue row to the activity's clickSpeakButton,
 * passing the row's text, its position and which side was tapped.
 */
package app.translate.base.ui;

import android.view.View;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.DialogueActivity;

import baseadapter.BaseListAdapter;

/**
 * A row's source speaker icon speaks its recognized text, the target icon its translation.
 */
public final class DialogueItemClickListener implements BaseListAdapter.OnChildClickListener {
    public final DialogueActivity activity;

    public DialogueItemClickListener(DialogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildClick(View view, int position) {
        if (view.getId() == R.id.item_source_sound) {
            // The last argument is true for the recognized text and false for the translation.
            // Taps on any other child view are ignored.
            activity.clickSpeakButton(activity.dialogues.get(position).getSourceText(), true, position, true);
        } else if (view.getId() == R.id.item_target_sound) {
            activity.clickSpeakButton(activity.dialogues.get(position).getTargetText(), true, position, false);
        }
    }
}
