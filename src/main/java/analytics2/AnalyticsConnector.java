/*
 * Holds the state that the other analytics classes read through it: an event publisher, listeners
 * waiting on that publisher, and a state listener. It starts with placeholder values and asks the
 * deferred bridge to call a ready handler with this connector once the bridge can be reached.
 */
package analytics2;

import bridge.EventBridge;

import components.DeferredProvider;

import deferred.Deferred;

import events.HistoryLoadedEvent;

import eventsource.EventSource;
import eventsource.PendingEventSource;

import java.util.ArrayList;

import app.saved.StateSaver;

public final class AnalyticsConnector {
    public volatile StateSaver listener;
    public final ArrayList pendingListeners;
    public volatile EventSource publisher;
    public AnalyticsConnector(Deferred<EventBridge> bridgeAccessProvider) {
        PendingEventSource placeholderSource = new PendingEventSource();
        HistoryLoadedEvent initialSaver = new HistoryLoadedEvent();
        this.publisher = placeholderSource;
        this.pendingListeners = new ArrayList();
        this.listener = initialSaver;
        // The cast requires the passed Deferred to be a DeferredProvider; any other implementation
        // fails here with ClassCastException.
        DeferredProvider base = (DeferredProvider) bridgeAccessProvider;
        ConnectorReadyHandler readyHandler = new ConnectorReadyHandler(this);
        // Registered only after every field is set, so the handler sees an initialized connector
        // even if whenAvailable calls it right away.
        base.whenAvailable(readyHandler);
    }
}
