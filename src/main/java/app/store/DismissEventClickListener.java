/*
 * Click handler that closes the full store dialog and then posts a StoreClosedEvent on the default
 * EventBus, so subscribers learn that the store was closed from its close control.
 */
package app.store;

import android.view.View;

import events.StoreClosedEvent;

import org.greenrobot.eventbus.EventBus;

public final class DismissEventClickListener implements View.OnClickListener {
    public final StoreDialog dialog;

    public DismissEventClickListener(StoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismissAllowingStateLoss();
        EventBus.getDefault().post(new StoreClosedEvent());
    }
}
