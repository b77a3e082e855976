/*
 * Wraps a bitmap as vision input with rotation fixed at 0 and format at -1, taking width and
 * height from the bitmap at construction.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_common.zzms;
import com.google.android.gms.internal.mlkit_vision_common.zzmu;

import mlkit.common.Options;

public final class VisionImage implements Options {
    public volatile Bitmap bitmap;
    public final int format;
    public final int height;
    public final int rotation;
    public final int width;

    public VisionImage(Bitmap bitmap) {
        // checkNotNull throws on a null bitmap before any dimension is read.
        this.bitmap = Preconditions.checkNotNull(bitmap);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        // Rotation is always 0 here, so this check always passes.
        Preconditions.checkArgument(true, "Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        this.rotation = 0;
        this.format = -1;
    }

    public static VisionImage create(Bitmap bitmap) {
        // The start time is taken before construction and is passed to the zzmu call along with
        // the bitmap's height, width and allocation byte count.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        VisionImage visionImage = new VisionImage(bitmap);
        zzmu.zza(zzms.zzb("vision-common"), -1, 1, elapsedRealtime, bitmap.getHeight(), bitmap.getWidth(), bitmap.getAllocationByteCount(), 0);
        return visionImage;
    }
}
