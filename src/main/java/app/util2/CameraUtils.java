/*
 * Converts density-independent units to pixels, reads the default display's width in pixels, and
 * maps an image-space point through an ImageView's current image matrix into view coordinates.
 */
package app.util2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Display helpers.
 */
public class CameraUtils {

    /**
     * Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
     * which is cast to 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window"))
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static float getScreenCenterX(Context context) {
        return getScreenWidth(context) / 2f;
    }

    public static float[] mapPoints2(ImageView imageView, float x, float y) {
        float[] points = {x, y};
        imageView.getImageMatrix().mapPoints(points);
        return points;
    }
}
