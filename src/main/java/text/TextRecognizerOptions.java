/*
 * Read-only settings for a text recognizer: how it runs (executor, thread count, priority), which
 * model, language and cache directory it uses, and descriptive and enabled values. Every getter is
 * marked @KeepForSdk.
 */
package text;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.concurrent.Executor;

public interface TextRecognizerOptions {

    @KeepForSdk
    Executor getExecutor();

    @KeepForSdk
    String getLanguage();

    @KeepForSdk
    String getModelPath();

    @KeepForSdk
    int getThreadCount();

    @KeepForSdk
    String getCacheDirectory();

    @KeepForSdk
    String getDescription();

    @KeepForSdk
    boolean isEnabled();

    @KeepForSdk
    int getPriority();

    @KeepForSdk
    String getVersionName();
}
