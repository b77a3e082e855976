package transformer;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Page transformer of the main pager. No page effect is known, so pages keep their default
 * placement.
 */
public final class MainPageTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
    }
}
