/*
 * Keeps the callback and, during construction, registers an AnalyticsEventRelay with the SDK,
 * which hands qualifying measurement events to that callback.
 */
package analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import d6.a_2;

public final class AnalyticsEventRegistrar {

    public final a_2.b_2 callback;

    public AnalyticsEventRegistrar(AppMeasurementSdk sdk, a_2.b_2 callback) {
        this.callback = callback;

        sdk.registerOnMeasurementEventListener(new AnalyticsEventRelay(this));
    }
}
