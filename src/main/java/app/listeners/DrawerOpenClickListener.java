/*
 * Click listener that opens the given drawer from its start edge, which is the left edge in
 * left-to-right layouts and the right edge in right-to-left ones.
 */
package app.listeners;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerOpenClickListener implements View.OnClickListener {
    public final DrawerLayout drawer;

    public DrawerOpenClickListener(DrawerLayout drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void onClick(View v) {
        drawer.openDrawer(GravityCompat.START);
    }
}
