/*
 * Handles messages from the event bridge. It logs each one and passes named events, with their
 * parameters, to one of two receivers, chosen by the "_o" origin value in the parameters.
 */
package analytics2;

import android.os.Bundle;
import android.util.Log;

import app.saved.EventReceiver;

import bridge.EventBridge;

import java.util.Locale;

public final class CrashlyticsListener implements EventBridge.EventCallback {
    public EventReceiver crashlyticsListener;
    public EventReceiver appListener;

    @Override
    public final void onMessage(int id, Bundle extras) {
        // The message text is formatted even when verbose logging is off.
        String s = String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", new Object[]{Integer.valueOf(id), extras});
        // Level 2 is Log.VERBOSE, so the message is only written when verbose logging is enabled
        // for this tag.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", s, (Throwable)null);
        }

        String name = extras.getString("name");
        // Messages without a "name" are logged and then dropped.
        if (name != null) {
            Bundle params = extras.getBundle("params");
            Bundle eventParams = params;
            // A missing params bundle becomes an empty one, so the origin check and the receiver
            // never see null.
            if (params == null) {
                eventParams = new Bundle();
            }

            // events that originate from Crashlytics itself go to the first receiver
            EventReceiver handler;
            if ("clx".equals(eventParams.getString("_o"))) {
                handler = this.crashlyticsListener;
            } else {
                handler = this.appListener;
            }

            // Either receiver may be unset; in that case the event is dropped silently.
            if (handler != null) {
                handler.receiveEvent(name, eventParams);
            }
        }
    }
}
