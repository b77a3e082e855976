/*
 * Subscribes listeners through the connector's current publisher. While that publisher is still
 * the placeholder source, it also records each listener in the connector's pending list.
 */
package analytics2;

import eventsource.EventSource;
import eventsource.PendingEventSource;
import eventsource.SourceListener;

public final class Subscriber implements EventSource {
    public final AnalyticsConnector owner;
    public Subscriber(AnalyticsConnector owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void subscribe(SourceListener listener) {
        AnalyticsConnector connector = owner;
        // Holding the connector's monitor makes the placeholder check, the add to the
        // unsynchronized ArrayList and the subscribe one step with respect to other code that
        // locks the connector.
        synchronized (connector) {
            if (connector.publisher instanceof PendingEventSource) {
                connector.pendingListeners.add(listener);
            }
            connector.publisher.subscribe(listener);
        }
    }
}
