/*
 * Drawer toggle bound to a toolbar; after the base class handles an open or a close, it asks
 * MainActivity to reapply its window style, so the style follows the drawer state.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.MainActivity;

public final class MainDrawerToggle extends ActionBarDrawerToggle {
    public final MainActivity activity;

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.applyWindowStyle();
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.applyWindowStyle();
    }

    public MainDrawerToggle(MainActivity mainActivity, Activity host, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The two string resources are the content descriptions for opening and closing the
        // drawer; the host activity and the MainActivity are passed as separate arguments.
        super(host, drawerLayout, toolbar, R.string.main_drawer_open, R.string.main_drawer_close);
        this.activity = mainActivity;
    }
}
