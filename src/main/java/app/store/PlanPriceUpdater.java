/*
 * Receives SKU detail results for the full store dialog and writes the store's prices into the
 * plan texts by replacing dollar placeholders. Each result is matched by a substring of its SKU id
 * to the quarter, month or year plan. Results that match none of these are ignored, and error
 * callbacks change nothing. For the quarter and year plans the price is also turned into a
 * per-month figure: the currency symbol is stripped, the number is divided, and the result is
 * reformatted.
 */
package app.store;

import android.widget.TextView;

import payment.SkuDetails;
import billing.BillingManager;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;

public final class PlanPriceUpdater implements BillingManager.SkuDetailsListener {
    public final StoreDialog dialog;
    public final TextView quarterPrice;
    public final TextView quarterTotalPrice;
    public final TextView quarterMonthlyPrice;
    public final TextView monthPrice;
    public final TextView monthPriceAlt;
    public final TextView yearPrice;
    public final TextView yearMonthlyPrice;

    public PlanPriceUpdater(StoreDialog dialog, TextView quarterPrice, TextView quarterTotalPrice, TextView quarterMonthlyPrice, TextView monthPrice, TextView monthPriceAlt, TextView yearPrice, TextView yearMonthlyPrice) {
        this.dialog = dialog;
        this.quarterPrice = quarterPrice;
        this.quarterTotalPrice = quarterTotalPrice;
        this.quarterMonthlyPrice = quarterMonthlyPrice;
        this.monthPrice = monthPrice;
        this.monthPriceAlt = monthPriceAlt;
        this.yearPrice = yearPrice;
        this.yearMonthlyPrice = yearMonthlyPrice;
    }

    @Override
    public final void onSkuDetailsError(String error) {

    }

    // Replaces the placeholder prices in the layout texts with the store's localized prices.
    @Override
    public final void onSkuDetailsResponse(List<SkuDetails> skuDetails) {
        // Stops before touching any views when the fragment reports that it is detached.
        if(dialog.isDetached()){
            return;
        }
        if(skuDetails!=null){
            for(SkuDetails item:skuDetails){
                String skuId = item.skuId;
                if (skuId.contains("vip_new_3day_trial_3months_9.99")) {
                    // A replace changes nothing once the placeholder is gone, so a repeated
                    // response leaves texts that were already filled as they are.
                    quarterPrice.setText(quarterPrice.getText().toString().replace("$9.99", item.price));
                    quarterTotalPrice.setText(quarterTotalPrice.getText().toString().replace("$9.99", item.price));

                    String price = item.price;
                    String currencyCode = item.currencyCode;
                    // Currency.getSymbol uses the default locale; for example, code "USD" gives
                    // "$" in a US locale.
                    Currency currency = Currency.getInstance(currencyCode);
                    String currencySymbol = currency.getSymbol();
                    price = price.replace(currencySymbol, "");
                    try {
                        // Worked example: "$9.99" minus "$" is "9.99", divided by 3 is 3.33,
                        // formatted as "3.33", and written as "$3.33" in place of "$3.33".
                        float priceFloat = Float.parseFloat(price);
                        float monthlyPrice = priceFloat / 3.0f;
                        // "##0.00" always prints two fraction digits and at least one integer
                        // digit, rounds half-even, and uses the default locale's decimal
                        // separator.
                        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                        price = currencySymbol + decimalFormat.format(monthlyPrice);

                        String s = quarterMonthlyPrice.getText().toString();
                        s = s.replace("$3.33", price);
                        quarterMonthlyPrice.setText(s);

                    } catch (NumberFormatException e) {
                        // Reached when anything besides the number remains after stripping, such
                        // as a grouping comma or a different form of the symbol; the monthly text
                        // then keeps its placeholder.
                        e.printStackTrace();
                    }
                } else if (skuId.contains("vip_new_3day_trial_month_4.99")) {
                    monthPrice.setText(monthPrice.getText().toString().replace("$4.99", item.price));
                    monthPriceAlt.setText(monthPriceAlt.getText().toString().replace("$4.99", item.price));
                    quarterTotalPrice.setText(quarterTotalPrice.getText().toString().replace("$4.99", item.price));
                } else if (skuId.contains("vip_new_3day_trial_year_19.99")) {
                    yearPrice.setText(yearPrice.getText().toString().replace("$19.99", item.price));
                    quarterTotalPrice.setText(quarterTotalPrice.getText().toString().replace("$19.99", item.price));

                    String price = item.price;
                    String currencyCode = item.currencyCode;
                    Currency currency = Currency.getInstance(currencyCode);
                    String currencySymbol = currency.getSymbol();
                    price = price.replace(currencySymbol, "");
                    try {
                        float priceFloat = Float.parseFloat(price);
                        // Worked example: "$19.99" gives 19.99 / 12 = 1.6658, formatted as "1.67",
                        // which replaces "$1.66".
                        float monthlyPrice = priceFloat / 12.0f;
                        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                        price = currencySymbol + decimalFormat.format(monthlyPrice);

                        String s = yearMonthlyPrice.getText().toString();
                        s = s.replace("$1.66", price);
                        yearMonthlyPrice.setText(s);

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
