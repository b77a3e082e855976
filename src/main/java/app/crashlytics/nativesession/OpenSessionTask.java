/*
 * Captures the arguments of one openSession call and replays them on the native component when the
 * deferred provider hands it over.
 */
package app.crashlytics.nativesession;

import inject.Deferred;
import inject.Provider;

import sessiondata.SessionData;

public final class OpenSessionTask implements Deferred.DeferredHandler {
    public final String sessionId;
    public final String generator;
    public final long startedAtMillis;
    public final SessionData appData;

    public OpenSessionTask(String sessionId, String generator, long startedAtMillis, SessionData appData) {
        this.sessionId = sessionId;
        this.generator = generator;
        this.startedAtMillis = startedAtMillis;
        this.appData = appData;
    }

    @Override
    public final void handle(Provider provider) {
        // The captured fields are forwarded unchanged. The provider's value is cast to
        // NativeComponent, so any other type fails with ClassCastException.
        String id = this.sessionId;
        String generatorName = this.generator;
        long startedAt = this.startedAtMillis;
        SessionData data = this.appData;
        ((NativeComponent) provider.get()).openSession(id, generatorName, startedAt, data);
    }
}
