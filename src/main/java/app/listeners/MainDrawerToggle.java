package app.listeners;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telmetia.translator.ui.MainActivity;

public final class MainDrawerToggle extends androidx.appcompat.app.b_2 {
    public final MainActivity activity;

    @Override
    public final void a() {
        super.f(1f);
        if (super.f) {
            a.e(this.h);
        }
        // Called last in both overrides, so the style reflects the updated toggle.
        activity.applyWindowStyle();
    }

    @Override
    public final void d() {
        super.f(0f);
        if (super.f) {
            a.e(this.g);
        }
        activity.applyWindowStyle();
    }

    public MainDrawerToggle(MainActivity mainActivity, Activity host, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(host, drawerLayout, toolbar);
        this.activity = mainActivity;
    }
}
