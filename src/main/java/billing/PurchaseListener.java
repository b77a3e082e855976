/*
 * Callback interface for billing results: a product-detail query flag, a purchased SKU with its
 * ProductDetails, and an acknowledgement outcome.
 */
package billing;

import com.android.billingclient.api.ProductDetails;

public interface PurchaseListener {
    void onQueryProductDetail(boolean isAsync);

    void onProductPurchased(String sku, ProductDetails product);

    void onAcknowledgePurchase(boolean result);
}
