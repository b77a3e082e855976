package mlkit.common;

import android.net.Uri;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Describes a model by its name, URI and hash.
 *
 */
@KeepForSdk
public final class ModelSource {
    public final String name;
    public final Uri uri;
    public final String hash;
    @KeepForSdk
    public ModelSource(String name, Uri uri, String hash) {
        // Values are stored as given without checks, so any of them may be null.
        this.name = name;
        this.uri = uri;
        this.hash = hash;
    }
}
