// Stand-in for the edmodo android-image-cropper CropImageView (not served): shows a picture from a Uri under a crop window the user drags, and cuts the window out.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Extends ImageView where the library's view is a FrameLayout, and keeps one plain rectangle crop
 * window, dragged by its edges or moved whole, with no aspect-ratio or crop-shape options.
 */
public class CropImageView extends ImageView {

    public enum Guidelines {OFF, ON_TOUCH, ON}

    /** The longer side of a loaded picture is sampled down to at most this. */
    private static final int MAX_SIDE = 2048;

    private Bitmap bitmap;
    /** The crop window in the picture's pixels. */
    private final RectF window = new RectF();
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touching;
    private boolean moveLeft, moveTop, moveRight, moveBottom;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setImageUriAsync(final Uri uri) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The picture is decoded as stored, with no turn for its EXIF orientation,
                    // which the library applies when loading from a Uri.
                    try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                        BitmapFactory.decodeStream(in, null, options);
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                        options.inSampleSize *= 2;
                    }
                    try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                        return BitmapFactory.decodeStream(in, null, options);
                    }
                } catch (Exception e) {
                    // A failed load ends with no picture and no report, where the library passes
                    // the error to its OnSetImageUriCompleteListener.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                bitmap = result;
                if (result != null) {
                    // The window starts as the whole picture, where the library's default insets
                    // it by a tenth on each side.
                    window.set(0, 0, result.getWidth(), result.getHeight());
                }
                setImageBitmap(result);
            }
        }.execute();
    }

    /** The part of the picture inside the crop window, or null before a picture has loaded. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(window.left);
        int top = Math.round(window.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.max(1, Math.round(window.right) - left), Math.max(1, Math.round(window.bottom) - top));
    }

    public void clearImage() {
        bitmap = null;
        window.setEmpty();
        setImageBitmap(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Edges within reach are dragged; a touch inside but near no edge moves the window.
                float reach = Math.max(window.width(), window.height()) / 8f;
                moveLeft = Math.abs(x - window.left) < reach;
                moveRight = !moveLeft && Math.abs(x - window.right) < reach;
                moveTop = Math.abs(y - window.top) < reach;
                moveBottom = !moveTop && Math.abs(y - window.bottom) < reach;
                if (!moveLeft && !moveRight && !moveTop && !moveBottom && !window.contains(x, y)) {
                    return false;
                }
                touching = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = x - lastX, dy = y - lastY;
                boolean whole = !moveLeft && !moveRight && !moveTop && !moveBottom;
                if (whole) {
                    dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, dx));
                    dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, dy));
                    window.offset(dx, dy);
                } else {
                    float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
                    if (moveLeft) window.left = Math.max(0, Math.min(window.right - min, window.left + dx));
                    if (moveRight) window.right = Math.min(bitmap.getWidth(), Math.max(window.left + min, window.right + dx));
                    if (moveTop) window.top = Math.max(0, Math.min(window.bottom - min, window.top + dy));
                    if (moveBottom) window.bottom = Math.min(bitmap.getHeight(), Math.max(window.top + min, window.bottom + dy));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF picture = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF(window);
        getImageMatrix().mapRect(picture);
        getImageMatrix().mapRect(shown);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(picture.left, picture.top, picture.right, shown.top, paint);
        canvas.drawRect(picture.left, shown.bottom, picture.right, picture.bottom, paint);
        canvas.drawRect(picture.left, shown.top, shown.left, shown.bottom, paint);
        canvas.drawRect(shown.right, shown.top, picture.right, shown.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(3);
        canvas.drawRect(shown, paint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float gx = shown.left + shown.width() * i / 3, gy = shown.top + shown.height() * i / 3;
                canvas.drawLine(gx, shown.top, gx, shown.bottom, paint);
                canvas.drawLine(shown.left, gy, shown.right, gy, paint);
            }
        }
        canvas.restore();
    }
}
