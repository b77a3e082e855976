// Stands in on the JVM host for a SurfaceView's surface (a VideoView's too): its frame is the view's laid-out size, as on a device.
package shadows;

import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

import java.util.function.Supplier;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * No SurfaceView method is shadowed here: Robolectric calls a VideoView's SurfaceView methods on the
 * VideoView's shadow, which is Robolectric's own ({@link ShadowSizedVideoView} only adds the sized
 * holder). So Robolectric's getHolder() stays, and the holder it hands out is made to answer the
 * view's size.
 */
@Implements(SurfaceView.class)
public class ShadowSizedSurfaceView extends ShadowSurfaceView {

    {
        sizeHolder(this, () -> realView);
    }

    static void sizeHolder(ShadowSurfaceView shadow, final Supplier<View> view) {
        ReflectionHelpers.setField(ShadowSurfaceView.class, shadow, "fakeSurfaceHolder", new FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, view.get().getWidth(), view.get().getHeight());
            }
        });
    }

    /** A VideoView: Robolectric's VideoView shadow with the sized surface. */
    @Implements(VideoView.class)
    public static class ShadowSizedVideoView extends ShadowVideoView {
        {
            sizeHolder(this, () -> realView);
        }
    }
}
