/*
 * Adapts an EventBridge to StateSaver by passing each saveState bundle straight to the bridge's
 * save method.
 */
package app.saved;

import android.os.Bundle;

import events.EventBridge;

public final class StateSaverAdapter implements StateSaver {

    public final EventBridge delegate;

    public StateSaverAdapter(EventBridge delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void saveState(Bundle outState) {
        delegate.save(outState);
    }
}
