// Stands in on the JVM host for BitmapFactory's scaled decoding: Robolectric's legacy decoder gives a sampled or density-scaled picture the right size but copies its top-left pixels unscaled; here the whole picture is scaled to that size.
package shadows;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

@Implements(BitmapFactory.class)
public class ShadowSampledBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        if (is == null || opts == null || opts.inJustDecodeBounds) {
            return ShadowBitmapFactory.decodeStream(is, outPadding, opts);
        }
        byte[] bytes;
        try {
            bytes = is.readAllBytes();
        } catch (IOException e) {
            return null;
        }
        Bitmap sized = ShadowBitmapFactory.decodeStream(new ByteArrayInputStream(bytes), outPadding, opts);
        Bitmap whole = ShadowBitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, null);
        if (sized == null || whole == null
                || (sized.getWidth() == whole.getWidth() && sized.getHeight() == whole.getHeight())) {
            return sized;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(whole, sized.getWidth(), sized.getHeight(), true);
        scaled.setDensity(sized.getDensity());
        return scaled;
    }
}
