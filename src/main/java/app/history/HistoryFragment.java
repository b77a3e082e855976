/*
 * Switches between a text-translation history tab and a scan history tab. Both are child fragments
 * placed in one container and toggled with hide and show instead of replace. The chosen tab is an
 * index, 0 for text and 1 for scan, saved in the instance state under navigation_selected. Before
 * state is saved both children are removed, and the restoring flag makes onStart add and show them
 * again.
 */
package app.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aresmob.scantranslator.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import history.TextTranslationFragment;

import logging.Log2;

/**
 * Hosts the text and scan history tabs behind a bottom navigation bar.
 * */
public class HistoryFragment extends Fragment {
    public View rootView;
    /**
     * Read by initTabFragments: 1 shows the scan tab, and any other value shows the text tab.
     */
    public int selectedTab;
    public history.HistoryFragment scanFragment;
    public Fragment currentFragment;
    public TextTranslationFragment textFragment;
    /**
     * Set in onSaveInstanceState and cleared in onStart or onCreateView, both of which re-add the
     * tabs.
     */
    public boolean restoring;

    /**
     * Requires both child fragments to exist, as created in onCreateView. Adds any that are not
     * yet added, shows the tab chosen by selectedTab, hides the other and records the shown one in
     * currentFragment.
     */
    public final void initTabFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!textFragment.isAdded()) {
            transaction.add(R.id.container_content, textFragment);
        }
        if (!scanFragment.isAdded()) {
            transaction.add(R.id.container_content, scanFragment);
        }
        if (selectedTab == 1) {
            transaction.hide(textFragment);
            transaction.show(scanFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = scanFragment;
        } else {
            transaction.show(textFragment);
            transaction.hide(scanFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = textFragment;
        }
    }

    public final void switchFragment(Fragment from, Fragment to) {
        // Selecting the tab already shown does nothing; otherwise the old tab is hidden, and the
        // new one is added the first time or shown after that.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            boolean added = to.isAdded();
            transaction.hide(from);
            if (!added) {
                transaction.add(R.id.container_content, to);
            } else {
                transaction.show(to);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    public final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the item as selected; other ids return false and leave the tab
            // unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_text:
                    switchFragment(currentFragment, textFragment);
                    selectedTab = 0;
                    return true;
                case R.id.navigation_scan:
                    switchFragment(currentFragment, scanFragment);
                    selectedTab = 1;
                    return true;
            }
            return false;
        }
    };

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_history_all, null);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // Detach the cached view from its previous parent
            parent.removeView(rootView);
        }

        View view = rootView;

        // Child fragments are created once and kept, so recreating the view reuses them.
        if (textFragment == null) {
            textFragment = new TextTranslationFragment();
        }
        if (scanFragment == null) {
            scanFragment = new history.HistoryFragment();
        }

        // Restores the saved tab, for example 1 after leaving on scan; with no saved state it
        // starts on text.
        selectedTab = savedInstanceState != null ? savedInstanceState.getInt("navigation_selected") : 0;
        BottomNavigationView navigation = view.findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        initTabFragments();
        if (savedInstanceState != null) {
            // The tabs were just re-added above, so onStart need not do it again.
            this.restoring = false;
        }

        Log2.debugObject("History init " + selectedTab);
        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Log2.debugObject("History state saved.");
        // Removal runs inside try, so a failed commit only prints its stack trace and the state is
        // still saved.
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(textFragment);
            transaction.remove(scanFragment);
            transaction.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onSaveInstanceState(outState);
        outState.putInt("navigation_selected", selectedTab);
        this.restoring = true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // True only after a state save, so the removed tabs are added again and the saved
        // selection is shown.
        if (restoring) {
            this.restoring = false;
            initTabFragments();
            Log2.debugObject("History start and restore");
        }
    }
}
