package imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

public final class BitmapUtils {
    /**
     * "english" gives "English"; null and "" are returned as they are.
     */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return Character.toTitleCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * A new bitmap turned clockwise by degrees.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
