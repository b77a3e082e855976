/*
 * Paints solid strips just outside one side of a view onto a Canvas. All four draw methods share
 * one ColorDrawable and reset its bounds from the view's edges plus the insets before drawing, so
 * each call overwrites the bounds left by the previous call.
 */
package divider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class DividerDrawer
{
    public final Drawable drawable;
    public final int horizontalInset;
    public final int verticalInset;

    /**
     * Example: 0x80FF0000 becomes 0xFFFF0000, while 0x00FF0000 stays transparent.
     */
    public DividerDrawer(final int color, final int horizontalInset, final int verticalInset)
    {
        // Any color that is not fully transparent is made fully opaque
        this.drawable = new ColorDrawable(
            (Color.alpha(color) == 0) ?
                color :
                Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));

        this.horizontalInset = horizontalInset;
        this.verticalInset = verticalInset;
    }

    public void drawBottom(final View view, final Canvas canvas)
    {
        // Strip verticalInset tall directly below the view, overhanging horizontalInset on each
        // side.
        this.drawable.setBounds(
            (view.getLeft() - this.horizontalInset),
            view.getBottom(),
            (view.getRight() + this.horizontalInset),
            (view.getBottom() + this.verticalInset));

        this.drawable.draw(canvas);
    }

    public void drawLeft(final View view, final Canvas canvas)
    {
        // The right edge works out to view.getLeft(), giving a strip horizontalInset wide flush
        // with the view's left side, overhanging verticalInset above and below.
        this.drawable.setBounds(
            (view.getLeft() - this.horizontalInset),
            (view.getTop() - this.verticalInset),
            (view.getLeft() - this.horizontalInset + this.horizontalInset),
            (view.getBottom() + this.verticalInset));

        this.drawable.draw(canvas);
    }

    public void drawRight(final View view, final Canvas canvas)
    {
        this.drawable.setBounds(
            view.getRight(),
            (view.getTop() - this.verticalInset),
            (view.getRight() + this.horizontalInset),
            (view.getBottom() + this.verticalInset));

        this.drawable.draw(canvas);
    }

    public void drawTop(final View view, final Canvas canvas)
    {
        // The bottom edge works out to view.getTop(), giving a strip verticalInset tall flush
        // above the view, overhanging horizontalInset on each side.
        this.drawable.setBounds(
            (view.getLeft() - this.horizontalInset),
            (view.getTop() - this.verticalInset),
            (view.getRight() + this.horizontalInset),
            (view.getTop() - this.verticalInset + this.verticalInset));

        this.drawable.draw(canvas);
    }
}
