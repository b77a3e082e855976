package analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/**
 * Listens for events from AppMeasurement and forwards those that have an origin
 * and are not contained in {@link EventNames#names} to the registrar's callback.
 */
public final class AnalyticsEventRelay implements AppMeasurementSdk.OnEventListener {

    public final AnalyticsEventRegistrar owner;

    public AnalyticsEventRelay(AnalyticsEventRegistrar owner) {
        this.owner = owner;
    }

    /**
     * This relays every event that has an origin, unless its name is in EventNames.names. The
     * forwarder's filter works the other way round.
     */
    @Override
    public void onEvent(String origin, String name, Bundle params, long timestamp) {
        // skip events without an origin and names in the shared set
        if (origin == null || EventNames.names.contains(name)) {
            return;
        }

        Bundle data = new Bundle();

        // The name, event timestamp and params bundle travel under these three keys.
        data.putString("name", name);
        data.putLong("timestampInMillis", timestamp);
        data.putBundle("params", params);

        ((i6.e_2) owner.callback).a(3, data);
    }
}
