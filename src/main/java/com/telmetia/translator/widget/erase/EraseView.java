package com.telmetia.translator.widget.erase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the darkened picture; a finger stroke lightens ("erases") the part it passes over. Each
 * new stroke replaces the last one, and the listener hears when a stroke ends.
 */
public class EraseView extends ImageView {

    public interface OnEraseListener {
        /** A stroke has ended; getEraseBounds() gives the area it covered. */
        void onEraseEnd();
    }

    public final Path erasePath = new Path();
    public final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnEraseListener onEraseListener;

    public EraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setColor(0x66FFFFFF);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(24 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnEraseListener(OnEraseListener listener) {
        this.onEraseListener = listener;
    }

    /**
     * The area of the last stroke, in view coordinates, widened by the stroke's half width and
     * kept inside the view.
     */
    public RectF getEraseBounds() {
        RectF bounds = new RectF();
        erasePath.computeBounds(bounds, true);
        float half = erasePaint.getStrokeWidth() / 2;
        bounds.inset(-half, -half);
        bounds.intersect(0, 0, getWidth(), getHeight());
        return bounds;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                erasePath.reset();
                erasePath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                erasePath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                erasePath.lineTo(x, y);
                if (onEraseListener != null) {
                    onEraseListener.onEraseEnd();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(erasePath, erasePaint);
    }
}
