/*
 * Picks the executor for ML Kit work: a caller-supplied one when given, otherwise the default from
 * the injected provider.
 */
package mlkit.common;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.firebase.inject.Provider;

import java.util.concurrent.Executor;

/**
 * An internal component that provides executors.
 *
 */
@KeepForSdk
public final class ExecutorProvider {
    public final Provider<Executor> provider;

    public ExecutorProvider(Provider<Executor> provider) {
        this.provider = provider;
    }

    @KeepForSdk
    public final Executor getExecutor(Executor executor) {
        // Null means no preference, and the provider is consulted on every such call.
        if (executor != null) {
            return executor;
        }
        return (Executor) provider.get();
    }
}
