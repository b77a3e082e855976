/*
 * Lets the user drag a crop rectangle held in cropRect. A down event records the touch point and
 * picks a handle code by hit-testing zones derived from the rectangle. Each move event turns the
 * distance since the previous point into an edge or whole-rectangle shift chosen by that code,
 * invalidates the view and stores the new point. The handle chosen at down therefore governs the
 * whole gesture, and getCropRect hands out the same rectangle the gestures mutate.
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

import util.TouchHandles;

public class AutoCropView extends View {
    /**
     * Starts as an all-zero rectangle in view coordinates and is changed in place by move events.
     */
    public RectF cropRect;
    /**
     * Point of the previous down or move event. Each move subtracts it to get an incremental
     * delta, so it must be refreshed after every move.
     */
    public float lastX;
    public float lastY;
    // 1-4: left, right, top, bottom edge; 5-8: corners; 9: inside the rect; 10: outside
    public int handle;

    public AutoCropView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new Paint();
        new Paint();
        cropRect = new RectF();
        new Path();
        new Path();
        new Paint();
        new Path();
        new Path();
        // Starts at code 5, so a move that arrives before any down event is routed as for that
        // code.
        handle = 5;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, including down, keeps the later move events of the
        // gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // Zones are four corner boxes, top and bottom edge strips, left and right edge
                // strips, and the interior, all offset from cropRect by zero margins. A RectF with
                // zero width or height is empty and contains returns false for it, so as built
                // only the interior zone can match. In (10,20,60,80), a touch at (10,40) gives 9,
                // while one at (60,40) gives 10 because contains excludes the right and bottom.
                RectF rectF2 = new RectF(this.cropRect.left - 0, this.cropRect.top - 0, this.cropRect.left + 0 + 0, this.cropRect.top + 0 + 0);
                RectF rectF3 = new RectF((this.cropRect.right - 0) - 0, this.cropRect.top - 0, this.cropRect.right + 0, this.cropRect.top + 0 + 0);
                RectF rectF4 = new RectF(this.cropRect.left - 0, (this.cropRect.bottom - 0) - 0, this.cropRect.left + 0 + 0, this.cropRect.bottom + 0);
                RectF rectF5 = new RectF((this.cropRect.right - 0) - 0, (this.cropRect.bottom - 0) - 0, this.cropRect.right + 0, this.cropRect.bottom + 0);
                RectF rectF6 = new RectF((this.cropRect.left + 0) + 0, this.cropRect.top - 0, (this.cropRect.right - 0) - 0, this.cropRect.top + 0);
                RectF rectF7 = new RectF((this.cropRect.left + 0) + 0, this.cropRect.bottom - 0, (this.cropRect.right - 0) - 0, this.cropRect.bottom + 0);
                RectF rectF8 = new RectF(this.cropRect.left - 0, (this.cropRect.top + 0) + 0, this.cropRect.left + 0, (this.cropRect.bottom - 0) - 0);
                RectF rectF9 = new RectF(this.cropRect.right - 0, (this.cropRect.top + 0) + 0, this.cropRect.right + 0, (this.cropRect.bottom - 0) - 0);
                RectF rectF10 = new RectF((this.cropRect.left + 0) + 0, (this.cropRect.top + 0) + 0, (this.cropRect.right - 0) - 0, (this.cropRect.bottom - 0) - 0);
                // Tested in priority order, corners first, then edges, then interior, so where
                // zones overlap the more specific handle wins.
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
                // Anchor for the first move delta.
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
            // 2 is ACTION_MOVE. dx and dy are measured from the last stored point, not from where
            // the gesture began.
            case 2:
                float x2 = event.getX();
                float y2 = event.getY();
                float f = x2 - this.lastX;
                float f2 = y2 - this.lastY;
                switch (TouchHandles.ordinal(this.handle)) {
                    // Moves the left edge by dx, then clamps it into [0, right]. For example, left
                    // 10, right 50 and dx -15 give -5, which is clamped to 0.
                    case 0:
                        this.cropRect.left += f;
                        if (this.cropRect.left < 0.0f) {
                            this.cropRect.left = 0.0f;
                        }
                        if (this.cropRect.left > this.cropRect.right - 0.0f) {
                            this.cropRect.left = this.cropRect.right - 0.0f;
                            break;
                        }
                        break;
                    case 1:
                        this.cropRect.right += f;
                        throw null;
                    case 2:
                        // Works like the left-edge case on the vertical axis, keeping top within
                        // [0, bottom].
                        this.cropRect.top += f2;
                        if (this.cropRect.top < 0.0f) {
                            this.cropRect.top = 0.0f;
                        }
                        if (this.cropRect.top > this.cropRect.bottom - 0.0f) {
                            this.cropRect.top = this.cropRect.bottom - 0.0f;
                            break;
                        }
                        break;
                    case 3:
                        this.cropRect.bottom += f2;
                        throw null;
                    case 4:
                        // Moves left and top together. Each is floored at zero and then capped by
                        // the opposite edge, so this branch cannot leave left past right or top
                        // past bottom.
                        this.cropRect.left += f;
                        this.cropRect.top += f2;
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
                        this.cropRect.right += f;
                        this.cropRect.top += f2;
                        throw null;
                    case 6:
                        this.cropRect.left += f;
                        this.cropRect.bottom += f2;
                        if (this.cropRect.left < 0.0f) {
                            this.cropRect.left = 0.0f;
                        }
                        throw null;
                    case 7:
                        this.cropRect.right += f;
                        this.cropRect.bottom += f2;
                        throw null;
                    case 8: {
                        // Translates the whole rectangle. Width and height are captured first, the
                        // new origin is floored at zero, and right and bottom are rebuilt from it,
                        // so the size is preserved. For example, (10,20,60,80) with dx -25 and dy
                        // 5 gives left -15, floored to 0, right 50, top 25 and bottom 85. No upper
                        // bound is applied.
                        float width = this.cropRect.width();
                        float height = this.cropRect.height();
                        float newLeft = this.cropRect.left + f;
                        float newTop = this.cropRect.top + f2;
                        if (newLeft < 0.0f) {
                            newLeft = 0.0f;
                        }
                        this.cropRect.left = newLeft;
                        this.cropRect.right = width + newLeft;
                        if (newTop < 0.0f) {
                            newTop = 0.0f;
                        }
                        this.cropRect.top = newTop;
                        this.cropRect.bottom = height + newTop;
                        break;
                    }
                }
                // Redraws after every move, then stores this event's point so the next delta is
                // incremental.
                invalidate();
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
        }
        return true;
    }

    /**
     * Returns the live rectangle, not a copy. Later gestures keep changing what the caller holds,
     * and changes made by the caller move where the next gesture starts.
     */
    public RectF getCropRect() {
        return this.cropRect;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        throw null;
    }
}
