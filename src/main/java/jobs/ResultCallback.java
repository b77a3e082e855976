package jobs;

import java.io.File;

/**
 * Hears, on the main thread, when Translator starts a picture and the file it produced or why it
 * failed.
 */
public interface ResultCallback {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable error);
}
