/*
 * Wraps a Feature array as an OptionalModuleApi whose getOptionalFeatures reports exactly the
 * features given at construction.
 */
package mlkit.common;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.OptionalModuleApi;

/**
 * An internal implementation of {@link OptionalModuleApi}.
 *
 */
public final class OptionalFeatureList implements OptionalModuleApi {
    public final Feature[] features;

    public OptionalFeatureList(Feature[] features) {
        this.features = features;
    }

    @Override // com.google.android.gms.common.api.OptionalModuleApi
    public final Feature[] getOptionalFeatures() {
        Feature[] defaults = FeatureHolder.features;
        // The constructor's array reference is returned itself, so later changes to that array
        // show here.
        return features;
    }
}
