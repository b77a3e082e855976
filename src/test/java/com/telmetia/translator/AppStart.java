/*
 * Launches MainActivity with StandIn's server running and prints a summary of the main screen
 * instead of asserting. The summary covers the tab titles, the drawer menu items, the drawer
 * header's version and VIP badge, whether three toolbar buttons are shown, and which
 * DialogFragments are open over the screen.
 */
package com.telmetia.translator;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.aresmob.scantranslator.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telmetia.translator.ui.AppStartTest;
import com.telmetia.translator.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

/** The README's start command: the app from its Application to MainActivity, and what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The server runs before the Application, whose update check asks it for newer config files. */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void start() {
        MainActivity main = AppStartTest.launch().get();
        StringBuilder out = new StringBuilder("\n== MainActivity ==\n");
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        out.append("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's title sits in its custom view's tvTab.
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTab);
            // The selected tab is bracketed: three tabs with the second selected print as " A [B]
            // C".
            out.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(title.getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        NavigationView nav = main.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        out.append("\nDrawer:");
        for (int i = 0; i < menu.size(); i++) {
            // A comma follows every item but the last, giving " X, Y, Z".
            out.append(" ").append(menu.getItem(i).getTitle()).append(i < menu.size() - 1 ? "," : "");
        }
        View header = nav.getHeaderView(0);
        out.append("\nDrawer header: version ").append(((TextView) header.findViewById(R.id.head_version)).getText())
                .append(", VIP badge ").append(header.findViewById(R.id.nav_vip_iv).getVisibility() == View.VISIBLE ? "shown" : "hidden");
        out.append("\nToolbar buttons:");
        int[] buttons = {R.id.main_vip, R.id.main_save, R.id.main_delete};
        for (int id : buttons) {
            View button = main.findViewById(id);
            // Each button is named by its resource entry name, such as main_vip.
            out.append(" ").append(main.getResources().getResourceEntryName(id))
                    .append(button.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)");
        }
        out.append("\nOpen over the screen:");
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments are listed; other fragments are skipped.
            if (fragment instanceof DialogFragment) {
                out.append(" ").append(fragment.getClass().getSimpleName());
            }
        }
        // The summary goes to standard output, so the test fails only if a lookup throws.
        System.out.println(out.append("\n"));
    }
}
