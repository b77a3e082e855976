/*
 * Installs the native component into its controller once the deferred provider delivers it, so the
 * controller's synchronous queries stop returning their empty defaults.
 */
package app.crashlytics.nativesession;

import android.util.Log;

import inject.Deferred;
import inject.Provider;

import java.util.Objects;

public final class NativeComponentReadyListener implements Deferred.DeferredHandler {
    @Override
    public final void handle(Provider provider) {
        NativeSessionController nativeSessionController = this.controller;
        Objects.requireNonNull(nativeSessionController);
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // Storing into the atomic reference is what switches hasSession, isAvailable and
        // sessionFor from empty answers to real delegation.
        nativeSessionController.delegate.set((NativeComponent) provider.get());
    }

    public NativeComponentReadyListener(NativeSessionController nativeSessionController) {
        this.controller = nativeSessionController;
    }

    public final NativeSessionController controller;
}
