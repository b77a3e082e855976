/*
 * Fronts a native crash component that may only arrive later through a deferred provider. The
 * constructor registers a listener that fills the shared delegate reference when the component
 * appears. Until then, the queries return false or a no-op session. Opening a session is never run
 * directly; it is queued on the provider so that it reaches the component once it exists.
 */
package app.crashlytics.nativesession;

import android.util.Log;

import components.OptionalProvider;

import inject.Deferred;

import java.util.concurrent.atomic.AtomicReference;

import sessiondata.SessionData;

public final class NativeSessionController implements NativeComponent {
    /**
     * A single shared session is returned by sessionFor while delegate is still null.
     */
    public static final NoOpSession noOpSession = new NoOpSession();
    public final Deferred<NativeComponent> provider;
    /**
     * Null until NativeComponentReadyListener sets it; the atomic reference lets reads on other
     * threads see the installed component.
     */
    public final AtomicReference<NativeComponent> delegate = new AtomicReference<>(null);

    public static final class NoOpSession implements NativeSession {
    }

    @Override
    public final boolean hasSession(String sessionId) {
        NativeComponent nativeComponent = this.delegate.get();
        // The reference is read once into a local so that the null check and the call see the same
        // value.
        return nativeComponent != null && nativeComponent.hasSession(sessionId);
    }

    @Override
    public final boolean isAvailable() {
        NativeComponent nativeComponent = this.delegate.get();
        return nativeComponent != null && nativeComponent.isAvailable();
    }

    @Override
    public final void openSession(String sessionId, String generator, long startedAtMillis, SessionData appData) {
        String message = com.google.android.gms.internal.mlkit_vision_text_common.a_2.a("Deferring native open session: ", sessionId);
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
        Deferred<NativeComponent> deferred = this.provider;
        OpenSessionTask openSessionTask = new OpenSessionTask(sessionId, generator, startedAtMillis, appData);
        OptionalProvider optionalProvider = (OptionalProvider) deferred;
        // Going through the provider rather than delegate means a session opened before the
        // component arrives is not lost; OpenSessionTask replays it later.
        optionalProvider.whenAvailable(openSessionTask);
    }

    @Override
    public final NativeSession sessionFor(String sessionId) {
        NativeComponent nativeComponent = this.delegate.get();
        return nativeComponent == null ? noOpSession : nativeComponent.sessionFor(sessionId);
    }

    public NativeSessionController(Deferred<NativeComponent> deferred) {
        this.provider = deferred;
        NativeComponentReadyListener nativeComponentReadyListener = new NativeComponentReadyListener(this);
        OptionalProvider optionalProvider = (OptionalProvider) deferred;
        optionalProvider.whenAvailable(nativeComponentReadyListener);
    }
}
