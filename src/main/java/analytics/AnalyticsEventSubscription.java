package analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import d6.a_2;

import java.util.HashSet;

/**
 * Registers an {@link AnalyticsEventForwarder} and holds the event names it forwards.
 */
public final class AnalyticsEventSubscription {

    /**
     * Names to forward. It starts empty and is filled only by other code.
     */
    public final HashSet eventNames;
    public final a_2.b_2 callback;

    /**
     * Each new instance registers another forwarder with the SDK.
     */
    public AnalyticsEventSubscription(AppMeasurementSdk sdk, a_2.b_2 callback) {
        this.callback = callback;

        this.eventNames = new HashSet();
        sdk.registerOnMeasurementEventListener(new AnalyticsEventForwarder(this));
    }
}
