/*
 * Provides an interactive crop rectangle with gesture callbacks. On a down event it stores the
 * touch point and classifies it into a handle code by hit-testing zones around cropRect. It then
 * tells the optional CropListener whether the touch started a crop or fell outside. Move events
 * shift edges or the whole rectangle by the delta since the last point and redraw. An up event
 * reports the end of the crop unless the gesture began outside. Each callback is skipped when no
 * listener is set.
 */
package com.telmetia.translator.screen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import widgets.CropListener;
import util.TouchHandles;

public class CropView extends View {
    /**
     * Final and changed in place; it starts all zero, in view pixels.
     */
    public final RectF cropRect;
    /**
     * Optional; it may be set or cleared at any time, and each use is null-checked.
     */
    public CropListener cropListener;

    /**
     * Last touch point. Each move subtracts it to get an incremental delta and then overwrites it.
     */
    public float lastX;
    public float lastY;
    // 1-4: left, right, top, bottom edge; 5-8: corners; 9: inside the rect; 10: outside
    public int handle;

    public CropView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new Paint();
        new Paint();
        cropRect = new RectF();
        new Path();
        new Path();
        new Paint();
        new Path();
        new Path();
        // Holds code 5 until the first down event reassigns it.
        handle = 5;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // Each zone is cropRect widened by half of a zero margin, so every margin
                // vanishes. Corner and edge zones have zero width or height, and RectF.contains is
                // false for an empty rect, so only the interior test can succeed. In
                // (10,20,60,80), a touch at (10,40) gives 9, and one at (60,40) gives 10 because
                // contains excludes the right and bottom.
                RectF rectF2 = new RectF(cropRect.left - (0 / 2.0f), cropRect.top - (0 / 2.0f), cropRect.left + 0 + (0 / 2.0f), cropRect.top + 0 + (0 / 2.0f));
                RectF rectF3 = new RectF((cropRect.right - 0) - (0 / 2.0f), cropRect.top - (0 / 2.0f), cropRect.right + (0 / 2.0f), cropRect.top + 0 + (0 / 2.0f));
                RectF rectF4 = new RectF(cropRect.left - (0 / 2.0f), (cropRect.bottom - 0) - (0 / 2.0f), cropRect.left + 0 + (0 / 2.0f), cropRect.bottom + (0 / 2.0f));
                RectF rectF5 = new RectF((cropRect.right - 0) - (0 / 2.0f), (cropRect.bottom - 0) - (0 / 2.0f), cropRect.right + (0 / 2.0f), cropRect.bottom + (0 / 2.0f));
                RectF rectF6 = new RectF((cropRect.left + 0) + (0 / 2.0f), cropRect.top - (0 / 2.0f), (cropRect.right - 0) - (0 / 2.0f), cropRect.top + (0 / 2.0f));
                RectF rectF7 = new RectF((cropRect.left + 0) + (0 / 2.0f), cropRect.bottom - (0 / 2.0f), (cropRect.right - 0) - (0 / 2.0f), cropRect.bottom + (0 / 2.0f));
                RectF rectF8 = new RectF(cropRect.left - (0 / 2.0f), (cropRect.top + 0) + (0 / 2.0f), cropRect.left + (0 / 2.0f), (cropRect.bottom - 0) - (0 / 2.0f));
                RectF rectF9 = new RectF(cropRect.right - (0 / 2.0f), (cropRect.top + 0) + (0 / 2.0f), cropRect.right + (0 / 2.0f), (cropRect.bottom - 0) - (0 / 2.0f));
                RectF rectF10 = new RectF((cropRect.left + 0) + (0 / 2.0f), (cropRect.top + 0) + (0 / 2.0f), (cropRect.right - 0) - (0 / 2.0f), (cropRect.bottom - 0) - (0 / 2.0f));
                // Checked in the order corners, edges, interior, so the first match wins.
                if (rectF2.contains(x, y)) {
                    this.handle = 5;
                } else if (rectF3.contains(x, y)) {
                    this.handle = 6;
                } else if (rectF4.contains(x, y)) {
                    this.handle = 7;
                } else if (rectF5.contains(x, y)) {
                    this.handle = 8;
                } else if (rectF6.contains(x, y)) {
                    this.handle = 3;
                } else if (rectF7.contains(x, y)) {
                    this.handle = 4;
                } else if (rectF8.contains(x, y)) {
                    this.handle = 1;
                } else if (rectF9.contains(x, y)) {
                    this.handle = 2;
                } else if (rectF10.contains(x, y)) {
                    this.handle = 9;
                } else {
                    this.handle = 10;
                }
                this.lastX = event.getX();
                this.lastY = event.getY();
                // On this down path, a touch outside the rect is reported through onOutsideTouch
                // and never as a crop start.
                if (this.handle == 10) {
                    if (this.cropListener != null) {
                        this.cropListener.onOutsideTouch();
                    }
                    new RectF(this.cropRect);
                    throw null;
                } else if (this.cropListener != null) {
                    this.cropListener.onCropStart();
                    break;
                }
                break;
            // 1 is ACTION_UP. The end is reported only when the gesture began on the rect, which
            // pairs it with the onCropStart from the same down event.
            case 1:
                if (this.handle != 10 && this.cropListener != null) {
                    this.cropListener.onCropEnd();
                    break;
                }
                break;
            // 2 is ACTION_MOVE; deltas use the previous event's point.
            case 2:
                float x2 = event.getX();
                float y2 = event.getY();
                float f7 = x2 - this.lastX;
                float f8 = y2 - this.lastY;
                switch (TouchHandles.ordinal(this.handle)) {
                    // Left edge: add dx, then clamp into [0, right]. Left 10, right 50 and dx -15
                    // give -5, which is clamped to 0.
                    case 0:
                        this.cropRect.left += f7;
                        if (this.cropRect.left < 0.0f) {
                            this.cropRect.left = 0.0f;
                        }
                        if (this.cropRect.left > this.cropRect.right - 0.0f) {
                            this.cropRect.left = this.cropRect.right - 0.0f;
                            break;
                        }
                        break;
                    case 1:
                        this.cropRect.right += f7;
                        throw null;
                    case 2:
                        // Top edge: the same clamping on the vertical axis, into [0, bottom].
                        this.cropRect.top += f8;
                        if (this.cropRect.top < 0.0f) {
                            this.cropRect.top = 0.0f;
                        }
                        if (this.cropRect.top > this.cropRect.bottom - 0.0f) {
                            this.cropRect.top = this.cropRect.bottom - 0.0f;
                            break;
                        }
                        break;
                    case 3:
                        this.cropRect.bottom += f8;
                        throw null;
                    case 4:
                        // Top-left corner: both edges are floored at zero before being capped by
                        // right and bottom, so the cap wins when both apply.
                        this.cropRect.left += f7;
                        this.cropRect.top += f8;
                        if (this.cropRect.left < 0.0f) {
                            this.cropRect.left = 0.0f;
                        }
                        if (this.cropRect.top < 0.0f) {
                            this.cropRect.top = 0.0f;
                        }
                        if (this.cropRect.left > this.cropRect.right - 0.0f) {
                            this.cropRect.left = this.cropRect.right - 0.0f;
                        }
                        if (this.cropRect.top > this.cropRect.bottom - 0.0f) {
                            this.cropRect.top = this.cropRect.bottom - 0.0f;
                            break;
                        }
                        break;
                    case 5:
                        this.cropRect.right += f7;
                        this.cropRect.top += f8;
                        throw null;
                    case 6:
                        this.cropRect.left += f7;
                        this.cropRect.bottom += f8;
                        if (this.cropRect.left < 0.0f) {
                            this.cropRect.left = 0.0f;
                        }
                        throw null;
                    case 7:
                        this.cropRect.right += f7;
                        this.cropRect.bottom += f8;
                        throw null;
                    case 8: {
                        // Drags the whole rect. The size is captured before moving, left is
                        // floored at zero and right is rebuilt from it, then the same is done for
                        // top and bottom. For example, (10,20,60,80) with dx -25 and dy 5 gives
                        // left 0, right 50, top 25 and bottom 85. No upper bound is enforced here.
                        float width = this.cropRect.width();
                        float height = this.cropRect.height();
                        float newLeft = this.cropRect.left + f7;
                        if (!(newLeft < 0.0f)) {
                            this.cropRect.left = newLeft;
                        } else {
                            this.cropRect.left = 0.0f;
                        }
                        this.cropRect.right = this.cropRect.left + width;
                        float newTop = this.cropRect.top + f8;
                        if (!(newTop < 0.0f)) {
                            this.cropRect.top = newTop;
                        } else {
                            this.cropRect.top = 0.0f;
                        }
                        this.cropRect.bottom = this.cropRect.top + height;
                        break;
                    }
                }
                // Redraws, then records this point as the base for the next move delta.
                invalidate();
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
        }
        return true;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        throw null;
    }

    public CropListener getCropListener() {
        return this.cropListener;
    }

    /**
     * Pass null to stop callbacks; the touch handler checks for it.
     */
    public void setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }
}
