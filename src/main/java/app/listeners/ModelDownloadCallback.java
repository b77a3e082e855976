/*
 * Speech callback. When audio is ready it dismisses the progress dialog, copies the produced file
 * to out, caches out's path under key in the activity and plays the file. On failure it dismisses
 * the dialog and deletes out. Both paths return at once if the activity is finishing.
 */
package app.listeners;

import com.telmetia.translator.ui.FullScreenActivity;

import app.util2.SpeechUtils;
import app.dialog.SavingProgressDialog;
import translation.Translator;

import java.io.File;

public final class ModelDownloadCallback implements Translator.SpeakCallback {
    public final FullScreenActivity activity;
    public final SavingProgressDialog dlg;
    public final File out;
    public final String key;

    @Override
    public final void onSpeakReady(File f) {
        if (activity.isFinishing()) return;
        if (dlg != null) dlg.dismiss();
        boolean ok = SpeechUtils.copyFile(f, out);
        if (ok) {
            // The path is cached only after a successful copy, so a failed copy leaves no entry
            // for key and nothing plays.
            activity.fileCache.put(key, out.getAbsolutePath());
            activity.playFile(out);
        }
    }

    public ModelDownloadCallback(FullScreenActivity activity, SavingProgressDialog dialog, File file, String key) {
        this.activity = activity;
        dlg = dialog;
        out = file;
        this.key = key;
    }

    @Override
    public final void onSpeakFailed() {
        if (activity.isFinishing()) return;
        if (dlg != null) dlg.dismiss();
        if (out != null) out.delete();
    }
}
