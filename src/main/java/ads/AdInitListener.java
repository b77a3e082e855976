/*
 * Receives the ad SDK's initialization-complete callback and only logs the reported status at info
 * level; it keeps no state of its own.
 */
package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import logging.Log2;

public final class AdInitListener implements OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Log2.info("onInitializationComplete:" + initializationStatus.toString());
    }

}
