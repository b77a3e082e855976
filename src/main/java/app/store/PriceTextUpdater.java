/*
 * Writes the small store's SKU price into one text view by replacing its "$9.99" placeholder. It
 * does nothing when the fragment is detached, and errors are ignored.
 */
package app.store;

import android.widget.TextView;

import payment.SkuDetails;
import billing.BillingManager;

import java.util.List;

public final class PriceTextUpdater implements BillingManager.SkuDetailsListener {
    public final StoreSmallDialog dialog;
    public final TextView priceView;

    public PriceTextUpdater(StoreSmallDialog dialog, TextView priceView) {
        this.dialog = dialog;
        this.priceView = priceView;
    }

    @Override
    public final void onSkuDetailsResponse(List<SkuDetails> skuDetails) {
        if(dialog.isDetached()){
            return;
        }
        if (skuDetails != null) {
            for (SkuDetails item : skuDetails) {
                // Items are applied in order; once the first one has replaced the placeholder,
                // later items find nothing to replace, so the first price is the one shown.
                priceView.setText(priceView.getText().toString().replace("$9.99", item.price));
            }
        }
    }

    @Override
    public final void onSkuDetailsError(String error) {

    }
}
