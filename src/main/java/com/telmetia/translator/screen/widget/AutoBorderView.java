/*
 * Draws a border shape from two caller-built paths: borderPath is optionally filled with
 * backgroundPaint, then stroked with borderPaint, and fillPath is filled with that same paint.
 * Callers build the paths and set the paint colors. The setters change the alpha or the background
 * color and then invalidate to trigger a redraw.
 */
package com.telmetia.translator.screen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.prefs.TranslationStylePrefs;

import java.util.Objects;

public class AutoBorderView extends View {

    public final TranslationStylePrefs settings;

    public final Paint backgroundPaint = new Paint();
    public float borderAlpha = 1f;
    public final Paint borderPaint = new Paint();
    public final Path fillPath = new Path();
    public final Path borderPath = new Path();

    public AutoBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = new TranslationStylePrefs(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stored style is read again on every draw, so whether the area behind the border is
        // filled follows the saved preference, not the last setTransparentBackground call.
        if (!settings.loadTranslationStyle().transparentBackground) {
            canvas.drawPath(borderPath, backgroundPaint);
        }
        // Maps the 0..1 alpha to 0..255 and truncates, so 0.5 gives 127.
        borderPaint.setAlpha((int) (borderAlpha * 255));
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(borderPath, borderPaint);
        borderPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(fillPath, borderPaint);
    }

    public void setBorderAlpha(float alpha) {
        borderAlpha = alpha;
        invalidate();
    }

    public void setTransparentBackground(boolean transparent) {
        if (transparent) {
            backgroundPaint.setColor(Color.TRANSPARENT);
        } else {
            Objects.requireNonNull(settings.loadTranslationStyle());
            backgroundPaint.setColor(Color.BLACK);
        }
        invalidate();
    }
}
