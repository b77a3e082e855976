/*
 * Runnable that deletes the application's TTS cache directory and everything under it;
 * BaseApplication runs it on a new thread at startup.
 */
package app.base;

import app.util2.SpeechUtils;

public final class PreloadTask implements Runnable {
    public final BaseApplication holder;

    public PreloadTask(BaseApplication application) {
        this.holder = application;
    }

    @Override
    public final void run() {
        SpeechUtils.deleteRecursively(SpeechUtils.getTtsCacheDir(this.holder));
    }
}
