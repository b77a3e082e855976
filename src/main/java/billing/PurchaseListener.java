package billing;

import j3.t_2;

/**
 * Callbacks for the product query, purchase and acknowledgement results.
 */
public interface PurchaseListener {
    void onQueryProductDetail(boolean isAsync);

    void onProductPurchased(String sku, t_2 product);

    void onAcknowledgePurchase(boolean result);
}
