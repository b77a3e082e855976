package translation;

import android.content.Context;

import java.io.File;

import la.g_2;

/**
 * Passes a downloaded audio file to a SpeakCallback.
 */
public final class SpeakFileCallback extends g_2 {

    public final Translator.SpeakCallback callback;

    public SpeakFileCallback(Context context, Translator.SpeakCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public final void q(int statusCode) {

    }

    @Override
    public final void r() {

    }

    @Override
    public final void y(File file) {
        // Removes any file left from the failed download before reporting failure.
        if (file != null && file.exists()) {
            file.delete();
        }
        callback.onSpeakFailed();
    }

    @Override
    public final void z(int statusCode, File file) {
        // Only status 200 hands the file to the caller, which then owns it.
        if (statusCode == 200) {
            callback.onSpeakReady(file);
        }
    }

}
