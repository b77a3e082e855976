/*
 * Forwards each state bundle to the listener the connector holds at the time of the call.
 */
package analytics2;

import android.os.Bundle;

import app.saved.StateSaver;

public final class BundleForwarder implements StateSaver {
    public final AnalyticsConnector delegate;
    public BundleForwarder(AnalyticsConnector delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onEvent(Bundle bundle) {
        // The volatile field is read on every call, so replacing the connector's listener
        // redirects later bundles.
        this.delegate.listener.onEvent(bundle);
    }
}
