// Stand-in for the Google Play Billing subscription service: the user is unpaid, purchases and price look-ups fail.
package billing;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import payment.SkuDetails;

public class BillingManager {
    public static final BillingManager instance = new BillingManager();

    /** Paid state; no production path sets it, only test code in package billing. */
    boolean vip;

    private final CopyOnWriteArrayList<PurchaseListener> listeners = new CopyOnWriteArrayList<>();

    public boolean isVip() {
        return vip;
    }

    public void addPurchaseListener(PurchaseListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removePurchaseListener(PurchaseListener listener) {
        listeners.remove(listener);
    }

    /** Without the store service the product cannot be fetched, so the purchase ends there. */
    public void purchase(Activity activity, String sku) {
        for (PurchaseListener listener : listeners) {
            listener.onQueryProductDetail(false);
        }
    }

    public void querySkuDetails(List<String> skuList, SkuDetailsListener listener) {
        listener.onSkuDetailsError("billing service unavailable");
    }

    public interface SkuDetailsListener {
        void onSkuDetailsResponse(List<SkuDetails> skuDetailsList);

        void onSkuDetailsError(String error);
    }
}
