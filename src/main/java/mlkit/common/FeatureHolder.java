package mlkit.common;

import com.google.android.gms.common.Feature;

/**
 * The features an optional module asks for when it names none: none.
 */
public final class FeatureHolder {
    public static final Feature[] features = new Feature[0];
}
