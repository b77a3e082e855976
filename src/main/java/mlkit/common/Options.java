package mlkit.common;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Marker interface for detector options.
 *
 * @keep
 */
@KeepForSdk
public interface Options {}
