/*
 * Runnable that moves a pager to a fixed page and writes the matching counter text in the same
 * "n/total" form the page-change listener uses.
 */
package app.listeners;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telmetia.translator.ui.PhotoPreviewActivity;

public final class PageIndicatorUpdater implements Runnable {
    public final PhotoPreviewActivity activity;

    public final TextView counterView;

    public final int index;

    public final ViewPager pager;

    public PageIndicatorUpdater(PhotoPreviewActivity photoPreviewActivity, ViewPager viewPager, int i, TextView textView) {
        this.activity = photoPreviewActivity;
        this.pager = viewPager;
        this.index = i;
        this.counterView = textView;
    }

    @Override
    public final void run() {
        // Example: index 2 with 5 photos moves the pager to the third page and shows "3/5".
        this.pager.setCurrentItem(this.index);
        TextView textView = this.counterView;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.index + 1);
        stringBuilder.append("/");
        stringBuilder.append(this.activity.photos.size());
        textView.setText(stringBuilder.toString());
    }
}
