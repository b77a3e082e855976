/*
 * Turns a flash-sale JSON object into a plain bean of display strings, prices, a privilege list
 * and per-country discount entries. The static parse method is the entry point: it reads each
 * known key only when present, copies values through the setters, and builds the two nested lists
 * from JSON arrays. A key that is missing or fails to read leaves its field null instead of
 * aborting, so callers must null-check every getter. The nested SalePrivilegeBean and
 * DiscountDiffBean classes are filled only by parse and carry no logic of their own.
 */
package com.telmetia.translator.promo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 定价包
public class FlashSaleBean {
     /**
      * All fields start null and stay null unless parse finds and reads the matching key; prices
      * and discounts are kept as text, not numbers.
      */
     private String sale_title;
     private String sale_discount_left;
     private String sale_discount;
     private String sale_discount_right;
     private ArrayList<SalePrivilegeBean> sale_privilege;
     private String sale_label;
     private String sale_original_price;
     private String original_price;
     private String sku;
     private String price;
     private String price_period;
     private String purchase_title1;
     private String purchase_title2;
     private List<DiscountDiffBean> discount_diff;
     private String subs_info;

    /**
     * Returns null only for a null argument; otherwise it returns a bean, even for an empty
     * object, where every field stays null. Each key gets its own try block, so a read error on
     * one key is printed and the remaining keys are still parsed.
     */
    public static FlashSaleBean parse(JSONObject objSale) {
        if (objSale == null) {
            return null;
        }
        FlashSaleBean bean = new FlashSaleBean();
        // has() guards each read so an absent key is simply skipped; the catch covers a key that
        // is present but cannot be read as a string.
        if (objSale.has("sale_title")) {
            try {
                bean.setSale_title(objSale.getString("sale_title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("sale_discount_left")) {
            try {
                bean.setSale_discount_left(objSale.getString("sale_discount_left"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("sale_discount")) {
            try {
                bean.setSale_discount(objSale.getString("sale_discount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("sale_discount_right")) {
            try {
                bean.setSale_discount_right(objSale.getString("sale_discount_right"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // If sale_privilege exists but is not an array, getJSONArray throws, the outer catch
        // prints it, and sale_privilege stays null rather than becoming an empty list.
        if (objSale.has("sale_privilege")) {
            ArrayList<SalePrivilegeBean> lstSalePrivilege = new ArrayList<>();
            try {
                JSONArray arrayPrivilege = objSale.getJSONArray("sale_privilege");
                // Non-object elements are skipped, while objects without text are still added with
                // a null text. Example: [{"text":"A"}, 5, {}] yields two entries, one with text
                // "A" and one with text null.
                for (int j = 0; j < arrayPrivilege.length(); j++) {
                    JSONObject objPrivilege = null;
                    // getJSONObject throws for a non-object element; the catch leaves objPrivilege
                    // null so the check below skips that element.
                    try {
                        objPrivilege = arrayPrivilege.getJSONObject(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (objPrivilege != null) {
                        SalePrivilegeBean tmp = new SalePrivilegeBean();
                        if (objPrivilege.has("text")) {
                            try {
                                tmp.setText(objPrivilege.getString("text"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        lstSalePrivilege.add(tmp);
                    }
                }

                // The list is set only after the whole loop, so an empty array yields an empty
                // list, not null.
                bean.setSale_privilege(lstSalePrivilege);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("sale_label")) {
            try {
                bean.setSale_label(objSale.getString("sale_label"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("sale_original_price")) {
            try {
                bean.setSale_original_price(objSale.getString("sale_original_price"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("original_price")) {
            try {
                bean.setOriginal_price(objSale.getString("original_price"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("sku")) {
            try {
                bean.setSku(objSale.getString("sku"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("price")) {
            try {
                bean.setPrice(objSale.getString("price"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("price_period")) {
            try {
                bean.setPrice_period(objSale.getString("price_period"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("purchase_title1")) {
            try {
                bean.setPurchase_title1(objSale.getString("purchase_title1"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("purchase_title2")) {
            try {
                bean.setPurchase_title2(objSale.getString("purchase_title2"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (objSale.has("subs_info")) {
            try {
                bean.setSubs_info(objSale.getString("subs_info"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // discount_diff is parsed last, after subs_info; as with sale_privilege, a non-array value
        // leaves the field null and an empty array gives an empty list.
        if (objSale.has("discount_diff")) {
            ArrayList<DiscountDiffBean> lstDiscount = new ArrayList<>();
            try {
                JSONArray arrTmp = objSale.getJSONArray("discount_diff");
                // Each object element becomes one DiscountDiffBean whatever keys it holds. Its
                // four fields are read independently, so an entry may carry, say, a country and a
                // discount but null prices. Elements that are not objects are dropped.
                for (int i = 0; i < arrTmp.length(); i++) {
                    JSONObject objDiff = null;
                    try {
                        objDiff = arrTmp.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (objDiff != null) {
                        DiscountDiffBean discountBean = new DiscountDiffBean();
                        if (objDiff.has("country")) {
                            try {
                                final String countryTag = objDiff.getString("country");
                                discountBean.setCountry(countryTag);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (objDiff.has("promo_price")) {
                            try {
                                discountBean.setPromo_price(objDiff.getString("promo_price"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // This original_price is the entry's own price text, separate from the
                        // bean's top-level original_price field.
                        if (objDiff.has("original_price")) {
                            try {
                                discountBean.setOriginal_price(objDiff.getString("original_price"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (objDiff.has("discount")) {
                            try {
                                discountBean.setDiscount(objDiff.getString("discount"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        lstDiscount.add(discountBean);
                    }
                }
                bean.setDiscount_diff(lstDiscount);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return bean;
    }

    /**
     * Null when parse did not get a readable discount_diff array.
     */
    public List<DiscountDiffBean> getDiscount_diff() {
        return discount_diff;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_period() {
        return price_period;
    }

    public String getPurchase_title1() {
        return purchase_title1;
    }

    public String getPurchase_title2() {
        return purchase_title2;
    }

    public String getSale_discount() {
        return sale_discount;
    }

    public String getSale_discount_left() {
        return sale_discount_left;
    }

    public String getSale_discount_right() {
        return sale_discount_right;
    }

    public String getSale_label() {
        return sale_label;
    }

    public String getSale_original_price() {
        return sale_original_price;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean; null
     * when parse got no readable array.
     */
    public ArrayList<SalePrivilegeBean> getSale_privilege() {
        return sale_privilege;
    }

    public String getSale_title() {
        return sale_title;
    }

    public String getSku() {
        return sku;
    }

    public String getSubs_info() {
        return subs_info;
    }

    public void setDiscount_diff(List<DiscountDiffBean> discount_diff) {
        this.discount_diff = discount_diff;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_period(String price_period) {
        this.price_period = price_period;
    }

    public void setPurchase_title1(String purchase_title1) {
        this.purchase_title1 = purchase_title1;
    }

    public void setPurchase_title2(String purchase_title2) {
        this.purchase_title2 = purchase_title2;
    }

    public void setSale_discount(String sale_discount) {
        this.sale_discount = sale_discount;
    }

    public void setSale_discount_left(String sale_discount_left) {
        this.sale_discount_left = sale_discount_left;
    }

    public void setSale_discount_right(String sale_discount_right) {
        this.sale_discount_right = sale_discount_right;
    }

    public void setSale_label(String sale_label) {
        this.sale_label = sale_label;
    }

    public void setSale_original_price(String sale_original_price) {
        this.sale_original_price = sale_original_price;
    }

    /**
     * Replaces the list reference; parse calls this once, and only after the array loop completes.
     */
    public void setSale_privilege(ArrayList<SalePrivilegeBean> sale_privilege) {
        this.sale_privilege = sale_privilege;
    }

    public void setSale_title(String sale_title) {
        this.sale_title = sale_title;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSubs_info(String subs_info) {
        this.subs_info = subs_info;
    }

    /**
     * One line of privilege text; parse creates one per object element of sale_privilege, with
     * text null when the element has no text key.
     */
    public static class SalePrivilegeBean {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One per-country pricing entry from discount_diff, with all four values kept as strings
     * exactly as read. Nothing here matches the country to the user or computes the discount from
     * the prices.
     */
    public static class DiscountDiffBean {
        private String country;
        private String promo_price;
        private String original_price;
        private String discount;

        public String getCountry() {
            return country;
        }

        public String getDiscount() {
            return discount;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getPromo_price() {
            return promo_price;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public void setPromo_price(String promo_price) {
            this.promo_price = promo_price;
        }
    }
}
