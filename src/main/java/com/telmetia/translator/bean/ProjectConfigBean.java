/*
 * Holds project settings that Gson fills from JSON, mapping snake_case keys such as
 * max_free_use_count onto camelCase fields through @SerializedName. Promo entries arrive as a list
 * of inner Promo objects whose fields carry no annotation, so they are matched by their own names.
 * Every member is a plain getter or setter, and no value is checked or clamped.
 */
package com.telmetia.translator.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProjectConfigBean {
    @SerializedName("max_free_use_count")
    private int maxFreeUseCount;
    @SerializedName("no_free_time_subs_sku")
    private String noFreeTimeSubsSku;
    @SerializedName("promo_active")
    private boolean promoActive;
    @SerializedName("promo_data")
    private List<Promo> promoList;
    @SerializedName("promo_tag")
    private String promoTag;
    /**
     * Starts at 3 when the object is built through its implicit no-argument constructor, so JSON
     * without promo_days leaves 3 in place.
     */
    @SerializedName("promo_days")
    private int days = 3;

    public int getDays() {
        return days;
    }

    public int getMaxFreeUseCount() {
        return maxFreeUseCount;
    }

    public String getNoFreeTimeSubsSku() {
        return noFreeTimeSubsSku;
    }

    public List<Promo> getPromoList() {
        return promoList;
    }

    public String getPromoTag() {
        return promoTag;
    }

    public boolean isPromoActive() {
        return promoActive;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setMaxFreeUseCount(int maxFreeUseCount) {
        this.maxFreeUseCount = maxFreeUseCount;
    }

    public void setNoFreeTimeSubsSku(String noFreeTimeSubsSku) {
        this.noFreeTimeSubsSku = noFreeTimeSubsSku;
    }

    public void setPromoActive(boolean promoActive) {
        this.promoActive = promoActive;
    }

    public void setPromoList(List<Promo> promoList) {
        this.promoList = promoList;
    }

    public void setPromoTag(String promoTag) {
        this.promoTag = promoTag;
    }

    /**
     * Non-static inner class, so every Promo instance is bound to an enclosing ProjectConfigBean
     * instance.
     */
    public class Promo {
        private String country;
        private int days;
        private String tag;

        public String getCountry() {
            return country;
        }

        public int getDays() {
            return days;
        }

        public String getTag() {
            return tag;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
