/*
 * Supplies a fixed list of already-created fragments to a ViewPager2, one page per list entry.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class FragmentListAdapter extends FragmentStateAdapter {
    public List<? extends Fragment> fragments;

    public FragmentListAdapter(FragmentActivity fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getItemCount() {
        List<? extends Fragment> fragments = this.fragments;
        // A null or empty list counts as zero pages.
        return fragments != null && !fragments.isEmpty() ? fragments.size() : 0;
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance at that position rather than building a new one.
        return fragments.get(position);
    }
}
