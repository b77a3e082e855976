/*
 * zoom tracks the total scale applied to zoomMatrix on top of the fitted image. Pinches scale the
 * matrix around the fingers, scrolls move it only while zoom is above 1, and a double tap sets
 * zoom back to 1 and returns to FIT_CENTER. onTouchEvent feeds both detectors only while
 * zoomEnabled is set and a drawable is present.
 */
package photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that, while zoomEnabled, zooms with two fingers (up to 4 times its fitted size), pans
 * with one finger while zoomed, and returns to its fitted size on a double tap.
 */
public class ZoomImageView extends ImageView {
    public static final float MAX_ZOOM = 4f;

    public boolean zoomEnabled;
    public float zoom = 1f;
    public final Matrix zoomMatrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // On the first pinch since a reset, the fitted matrix the view is already showing
                // is copied, so zooming starts from what is on screen.
                if (getScaleType() != ScaleType.MATRIX) {
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps the new total to the range 1..MAX_ZOOM and turns it back into a step
                // factor. For example, zoom 3 with scale factor 1.5 gives 4.5, clamped to 4, so
                // the factor is 4/3. At zoom 1, a factor of 0.8 gives a step of 1, so nothing
                // changes.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom <= 1f) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(zoomMatrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom = 1f;
                // zoomMatrix is not cleared here; the next pinch reseeds it from the fitted
                // matrix.
                setScaleType(ScaleType.FIT_CENTER);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without zoom enabled or without an image, touches are handled as in a plain ImageView.
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the picture pans, so a surrounding pager must not take the move.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        // Always consuming the event keeps later moves of the same gesture coming to this view.
        return true;
    }
}
