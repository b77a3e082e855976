package analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzgo;

import java.util.HashSet;

/**
 * Listens for events from AppMeasurement and forwards the names of those
 * registered in the owning {@link AnalyticsEventSubscription} to its callback.
 */
public final class AnalyticsEventForwarder implements AppMeasurementSdk.OnEventListener {

    public final AnalyticsEventSubscription owner;

    public AnalyticsEventForwarder(AnalyticsEventSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(String origin, String name, Bundle params, long timestamp) {
        // Only names in the owner's eventNames set are forwarded; the set starts empty, so nothing
        // passes until names are added.
        if (!owner.eventNames.contains(name)) {
            return;
        }

        Bundle data = new Bundle();

        HashSet sharedNames = EventNames.names;
        String eventName = zzgo.zza(name);

        // Falls back to the raw event name when zzgo.zza returns null.
        data.putString("events", eventName != null ? eventName : name);

        ((i6.e_2) owner.callback).a(2, data);
    }
}
