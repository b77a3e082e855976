/*
 * Android service that passes the "text" extra of each start intent to the shared TTSManager,
 * which speaks it.
 */
package com.telmetia.translator.tts;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.IBinder;

public class TTSService extends Service {
    public final TTSBinder binder = new TTSBinder();
    public TTSManager ttsInstance;

    /**
     * Binding hands the client this service through TTSBinder.getService; speech is driven by
     * start intents.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        // An intent with no extras sends the literal "Error" to init to be spoken. Extras without
        // "text" send null instead.
        String str = "Error";
        if (intent != null) {
            BaseBundle bundleExtra = intent.getExtras();
            if (bundleExtra != null) {
                str = bundleExtra.getString("text");
            }
            Context applicationContext = getApplicationContext();
            this.ttsInstance = TTSManager.getInstance();
            TTSManager manager = this.ttsInstance;
            if (manager != null) {
                manager.init(applicationContext, str);
            }
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null intent after
        // it is killed.
        return Service.START_NOT_STICKY;
    }

    /**
     * Lets clients in the same process reach the service instance directly through getService.
     */
    public final class TTSBinder extends Binder {
        public TTSService getService() {
            return TTSService.this;
        }
    }
}
