/*
 * Builds an AlertDialog around a SeekBar set from the stored speed, and writes the bar's value
 * back when OK is pressed.
 */
package com.telmetia.translator.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.aresmob.scantranslator.R;

import app.support.SpeechPreconditions;
import prefs.PrefUtils;

/**
 * The speech speed: a bar from 0 to 100, 50 being normal speed, stored where the speech playback
 * reads it. Only its OK button closes it.
 */
public class SpeedDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SeekBar speedBar = new SeekBar(requireContext());
        speedBar.setMax(100);
        // setProgress clamps a stored value outside 0 to 100 to the nearer end.
        speedBar.setProgress(SpeechPreconditions.getSpeechSpeed());
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.setting_speech_speed)
                .setView(speedBar)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Written only on OK, so closing the dialog any other way leaves the
                        // stored speed as it was; dragging the bar alone changes nothing.
                        PrefUtils.put("key_speech_speed", speedBar.getProgress());
                    }
                })
                .create();
    }
}
