// Stand-in for SmartCropper's CropImageView (not served): four draggable crop corners and a perspective crop, no edge detection.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Corners live in bitmap pixels and go through the image matrix for drawing and touches; with none
 * set they default to the shown bitmap's whole area, and crop() samples pixels in Java instead of
 * calling SmartCropper's native code.
 */
public class CropImageView extends ImageView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Corners in bitmap pixels: left-top, right-top, right-bottom, left-bottom. */
    private Point[] cropPoints;
    private boolean showGuideLine = true;
    private int dragIndex = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setShowGuideLine(boolean showGuideLine) {
        this.showGuideLine = showGuideLine;
        invalidate();
    }

    public void setCropPoints(Point[] points) {
        cropPoints = points == null || points.length != 4 ? null : points.clone();
        invalidate();
    }

    public Point[] getCropPoints() {
        if (cropPoints == null) {
            Bitmap bitmap = getBitmap();
            if (bitmap == null) {
                return null;
            }
            cropPoints = fullImagePoints(bitmap);
        }
        return cropPoints.clone();
    }

    /** Takes the crop corners from the bitmap (its whole area); shows it if nothing is shown yet. */
    public void setImageToCrop(Bitmap bitmap) {
        // SmartCropper's version always shows the given bitmap and can take its corners from
        // native edge detection; here a bitmap already shown is kept and the corners are always
        // the full area.
        if (getDrawable() == null) {
            setImageBitmap(bitmap);
        }
        setCropPoints(fullImagePoints(bitmap));
    }

    /** The shown bitmap, cut along the four corners and straightened to a rectangle. */
    public Bitmap crop() {
        Bitmap source = getBitmap();
        if (source == null) {
            return null;
        }
        Point[] p = getCropPoints();
        int width = Math.max(1, Math.round(Math.max(distance(p[0], p[1]), distance(p[3], p[2]))));
        int height = Math.max(1, Math.round(Math.max(distance(p[0], p[3]), distance(p[1], p[2]))));
        // projective map of the unit square onto the corners: (0,0) p0, (1,0) p1, (1,1) p2, (0,1) p3
        float dx1 = p[1].x - p[2].x, dx2 = p[3].x - p[2].x, dx3 = p[0].x - p[1].x + p[2].x - p[3].x;
        float dy1 = p[1].y - p[2].y, dy2 = p[3].y - p[2].y, dy3 = p[0].y - p[1].y + p[2].y - p[3].y;
        float det = dx1 * dy2 - dx2 * dy1;
        float g = 0, h = 0;
        if ((dx3 != 0 || dy3 != 0) && det != 0) {
            g = (dx3 * dy2 - dx2 * dy3) / det;
            h = (dx1 * dy3 - dx3 * dy1) / det;
        }
        float a = p[1].x - p[0].x + g * p[1].x, b = p[3].x - p[0].x + h * p[3].x;
        float d = p[1].y - p[0].y + g * p[1].y, e = p[3].y - p[0].y + h * p[3].y;
        int sw = source.getWidth();
        int sh = source.getHeight();
        int[] in = new int[sw * sh];
        source.getPixels(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[width * height];
        for (int j = 0; j < height; j++) {
            float v = (j + 0.5f) / height;
            for (int i = 0; i < width; i++) {
                float u = (i + 0.5f) / width;
                float z = g * u + h * v + 1;
                int x = Math.min(sw - 1, Math.max(0, (int) ((a * u + b * v + p[0].x) / z)));
                int y = Math.min(sh - 1, Math.max(0, (int) ((d * u + e * v + p[0].y) / z)));
                out[j * width + i] = in[y * sw + x];
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] pts = viewPoints();
        if (pts == null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(pts[2 * i], pts[2 * i + 1], pts[2 * j], pts[2 * j + 1], linePaint);
            canvas.drawCircle(pts[2 * i], pts[2 * i + 1], linePaint.getStrokeWidth() * 3, linePaint);
        }
        if (showGuideLine) {
            // thirds of the crop area, between the midpoints of opposite sides
            for (int k = 1; k < 3; k++) {
                float t = k / 3f;
                canvas.drawLine(lerp(pts[0], pts[6], t), lerp(pts[1], pts[7], t), lerp(pts[2], pts[4], t), lerp(pts[3], pts[5], t), linePaint);
                canvas.drawLine(lerp(pts[0], pts[2], t), lerp(pts[1], pts[3], t), lerp(pts[6], pts[4], t), lerp(pts[7], pts[5], t), linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] pts = viewPoints();
        if (pts == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragIndex = -1;
                float best = 48 * getResources().getDisplayMetrics().density;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(event.getX() - pts[2 * i], event.getY() - pts[2 * i + 1]);
                    if (d < best) {
                        best = d;
                        dragIndex = i;
                    }
                }
                return dragIndex >= 0 || super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (dragIndex < 0) {
                    break;
                }
                Matrix inverse = new Matrix();
                getImageMatrix().invert(inverse);
                float[] p = { event.getX() - getPaddingLeft(), event.getY() - getPaddingTop() };
                inverse.mapPoints(p);
                Bitmap bitmap = getBitmap();
                cropPoints[dragIndex] = new Point(clamp(p[0], bitmap.getWidth()), clamp(p[1], bitmap.getHeight()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragIndex >= 0) {
                    dragIndex = -1;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private float[] viewPoints() {
        Point[] p = getCropPoints();
        if (p == null) {
            return null;
        }
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = p[i].x;
            pts[2 * i + 1] = p[i].y;
        }
        getImageMatrix().mapPoints(pts);
        for (int i = 0; i < 4; i++) {
            pts[2 * i] += getPaddingLeft();
            pts[2 * i + 1] += getPaddingTop();
        }
        return pts;
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static Point[] fullImagePoints(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return new Point[] { new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h) };
    }

    private static float distance(Point a, Point b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static int clamp(float v, int max) {
        return Math.round(Math.max(0, Math.min(max, v)));
    }
}
