/*
 * Selecting a tab collapses its label to zero height, hides MainActivity's delete view unless
 * position 2 is selected and its save view unless position 1 is selected, then reapplies the
 * window style. Unselecting a tab gives its label back a wrapped height, and reselecting does
 * nothing.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.aresmob.scantranslator.R;
import com.google.android.material.tabs.TabLayout;
import com.telmetia.translator.ui.MainActivity;

/**
 * Listener for the TabLayout: collapses the label of the selected tab,
 * restores it on unselection and hides the delete and save views of other tabs.
 */
public final class MainTabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final MainActivity activity;

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        View custom = tab.getCustomView();
        if (custom != null) {
            View txt = custom.findViewById(R.id.tvTab);


            // Height 0 keeps the label in the layout but gives it no visible area, so only the
            // icon shows; calling setLayoutParams applies the changed params.
            ViewGroup.LayoutParams lp = txt.getLayoutParams();
            lp.height = 0;
            txt.setLayoutParams(lp);
        }

        int position = tab.getPosition();

        // These views are only ever hidden here, never shown, so selecting tab 2 or tab 1 leaves
        // its view in whatever state it was already in.
        if (position != 2) {
            activity.deleteView.setVisibility(View.GONE);
        }
        if (position != 1) {
            activity.saveView.setVisibility(View.GONE);
        }
        activity.applyWindowStyle();

    }

    public MainTabSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        View custom = tab.getCustomView();
        if (custom != null) {
            View txt = custom.findViewById(R.id.tvTab);

            ViewGroup.LayoutParams lp = txt.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            txt.setLayoutParams(lp);
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
