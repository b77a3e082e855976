package payment;

/**
 * A subscription's price as the store reports it, e.g. skuId "vip_new_3day_trial_month_4.99",
 * price "$4.99", currencyCode "USD".
 */
public class SkuDetails {
    public String skuId;
    public String price;
    public String currencyCode;
}
