/*
 * Gson target for a configuration document: per-tier limits, a version string, a nested key set,
 * two free-form values, an endpoint and a flag. Numeric settings are boxed Integers, so a key
 * missing from the JSON leaves the field null and a caller that unboxes it gets a
 * NullPointerException.
 */
package dev.support.library.service;

import com.google.gson.annotations.SerializedName;

public class LocalConfigs {
    /**
     * JSON names differ from field names: photo_translation_count fills the CloudVisionLimit
     * fields and text_translation_one_time fills the OnceLimitCharacters fields, for both vip and
     * normal users.
     */
    @SerializedName(value = "vip_user_photo_translation_count")
    private Integer vipUserCloudVisionLimit;

    @SerializedName(value = "vip_user_text_translation_one_time")
    private Integer vipUserOnceLimitCharacters;

    @SerializedName(value = "normal_user_photo_translation_count")
    private Integer normalUserCloudVisionLimit;

    @SerializedName(value = "normal_user_text_translation_one_time")
    private Integer normalUserOnceLimitCharacters;

    /**
     * Per-day text limits, one for each tier, alongside the one-time limits above.
     */
    @SerializedName(value = "vip_user_text_translation_one_day")
    private Integer vipCharacterTranslationPerDay;

    @SerializedName(value = "normal_user_text_translation_one_day")
    private Integer normalCharacterTranslationPerDay;

    /**
     * The JSON key current_version fills this field despite the different name.
     */
    @SerializedName(value = "current_version")
    private String cameraTranslatorVersion;

    /**
     * Parsed as a LocalKeys object, so only its four key names are picked up.
     */
    @SerializedName(value = "keys")
    private LocalKeys keys;

    /**
     * Typed as Object, so Gson fills it with whatever shape the JSON has, such as a map, list,
     * string, Boolean, or a Double for any number.
     */
    @SerializedName(value = "heads")
    private Object heads;

    @SerializedName(value = "heads2")
    private Object heads2;

    @SerializedName(value = "end_point")
    private String endPoint;

    /**
     * An Integer rather than a boolean, so the JSON must give a number here; true or false fails
     * to parse.
     */
    @SerializedName(value = "is_open_remove_ad")
    private Integer isOpenRemoveAd;

    public String getEndPoint() {
        return endPoint;
    }

    public String getCameraTranslatorVersion() {
        return cameraTranslatorVersion;
    }

    /**
     * Returns null when the JSON had no is_open_remove_ad key.
     */
    public Integer getIsOpenRemoveAd() {
        return isOpenRemoveAd;
    }

    public Integer getNormalCharacterTranslationPerDay() {
        return normalCharacterTranslationPerDay;
    }

    public Integer getNormalUserCloudVisionLimit() {
        return normalUserCloudVisionLimit;
    }

    public Integer getNormalUserOnceLimitCharacters() {
        return normalUserOnceLimitCharacters;
    }

    public Integer getVipCharacterTranslationPerDay() {
        return vipCharacterTranslationPerDay;
    }

    public Integer getVipUserCloudVisionLimit() {
        return vipUserCloudVisionLimit;
    }

    public Integer getVipUserOnceLimitCharacters() {
        return vipUserOnceLimitCharacters;
    }

    public LocalKeys getKeys() {
        return keys;
    }

    public Object getHeads() {
        return heads;
    }

    public Object getHeads2() {
        return heads2;
    }

    public void setCameraTranslatorVersion(String cameraTranslatorVersion) {
        this.cameraTranslatorVersion = cameraTranslatorVersion;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setHeads(Object heads) {
        this.heads = heads;
    }

    public void setHeads2(Object heads2) {
        this.heads2 = heads2;
    }

    public void setIsOpenRemoveAd(Integer isOpenRemoveAd) {
        this.isOpenRemoveAd = isOpenRemoveAd;
    }

    public void setKeys(LocalKeys keys) {
        this.keys = keys;
    }

    public void setNormalCharacterTranslationPerDay(Integer normalCharacterTranslationPerDay) {
        this.normalCharacterTranslationPerDay = normalCharacterTranslationPerDay;
    }

    public void setNormalUserCloudVisionLimit(Integer normalUserCloudVisionLimit) {
        this.normalUserCloudVisionLimit = normalUserCloudVisionLimit;
    }

    public void setNormalUserOnceLimitCharacters(Integer normalUserOnceLimitCharacters) {
        this.normalUserOnceLimitCharacters = normalUserOnceLimitCharacters;
    }

    public void setVipCharacterTranslationPerDay(Integer vipCharacterTranslationPerDay) {
        this.vipCharacterTranslationPerDay = vipCharacterTranslationPerDay;
    }

    public void setVipUserCloudVisionLimit(Integer vipUserCloudVisionLimit) {
        this.vipUserCloudVisionLimit = vipUserCloudVisionLimit;
    }

    public void setVipUserOnceLimitCharacters(Integer vipUserOnceLimitCharacters) {
        this.vipUserOnceLimitCharacters = vipUserOnceLimitCharacters;
    }
}
