/*
 * A Runnable that compresses one Job with Translator.compress on whatever thread runs it. It posts
 * onStart to the translator's main-thread handler, then either onSuccess with the produced file or
 * onError with the thrown exception.
 */
package jobs;

import android.content.Context;

import java.io.File;

/**
 * Compresses one job off the main thread and tells the translator's callback on the main thread.
 */
public final class JobRunnable implements Runnable {
    public final Translator translator;
    public final Context context;
    public final Job job;

    public JobRunnable(Translator translator, Context context, Job job) {
        this.translator = translator;
        this.context = context;
        this.job = job;
    }

    @Override
    public void run() {
        final ResultCallback callback = translator.callback;
        // With no callback there is nobody to report to, so the job is skipped without being
        // compressed.
        if (callback == null) {
            return;
        }
        translator.handler.post(callback::onStart);
        try {
            final File file = translator.compress(context, job);
            translator.handler.post(() -> callback.onSuccess(file));
        } catch (final Exception e) {
            translator.handler.post(() -> callback.onError(e));
        }
    }
}
