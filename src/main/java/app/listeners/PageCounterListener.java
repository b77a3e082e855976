/*
 * Keeps a counter text in step with a view pager, showing the selected page's one-based position
 * over the activity's photo count.
 */
package app.listeners;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telmetia.translator.ui.PhotoPreviewActivity;

public final class PageCounterListener implements ViewPager.OnPageChangeListener {
    public final PhotoPreviewActivity activity;

    public final TextView counterView;

    public PageCounterListener(PhotoPreviewActivity photoPreviewActivity, TextView textView) {
        this.activity = photoPreviewActivity;
        this.counterView = textView;
    }

    @Override
    public final void onPageSelected(int i) {
        TextView textView = this.counterView;
        StringBuilder stringBuilder = new StringBuilder();
        // Pages are zero-based, so selecting page 0 with 3 photos shows "1/3".
        stringBuilder.append(i + 1);
        stringBuilder.append("/");
        // The total is read on each selection, so it reflects the size of the photo list at that
        // moment.
        stringBuilder.append(this.activity.photos.size());
        textView.setText(stringBuilder.toString());
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }
}
