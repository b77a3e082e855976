package core;

import android.content.Context;

import billing.BillingManager;
import billing.PurchaseListener;

/**
 * App-wide state. The Application sets instance = new AppContextHolder(this) in onCreate.
 */
public class AppContextHolder {
    public static AppContextHolder instance;

    public final Context context;
    /**
     * Base folder of the document pages and exports (see storage.FileUtils).
     */
    public final String dataDir;
    public final BillingManager billingManager = BillingManager.instance;
    /**
     * VIP state as last read from the billing manager; read again once a purchase completes.
     */
    private boolean premium = billingManager.isVip();

    public AppContextHolder(Context context) {
        this.context = context;
        this.dataDir = context.getFilesDir().getAbsolutePath();
    }

    public boolean isPremium() {
        return premium;
    }

    public void onPurchaseCompleted() {
        premium = billingManager.isVip();
    }

    public void addPurchaseListener(PurchaseListener listener) {
        billingManager.addPurchaseListener(listener);
    }

    public void removePurchaseListener(PurchaseListener listener) {
        billingManager.removePurchaseListener(listener);
    }
}
