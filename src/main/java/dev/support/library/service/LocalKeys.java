/*
 * Gson target for the keys object nested in LocalConfigs: the same four base names as Keys without
 * the _pro variants, each left null when absent from the JSON.
 */
package dev.support.library.service;

import com.google.gson.annotations.SerializedName;

public class LocalKeys {
    /**
     * Field names mirror Keys, but the two classes share no type, so values move between them only
     * by copying field by field.
     */
    @SerializedName(value = "cloud_vision_key")
    private String cloudVisionKey;

    @SerializedName(value = "google_translate_key")
    private String googleTranslateKey;

    @SerializedName(value = "microsoft_translate_key")
    private String microsoftTranslateKey;

    @SerializedName(value = "computer_vision_key")
    private String computerVisionKey;

    /**
     * Accessors return the parsed strings directly with no defaulting.
     */
    public String getCloudVisionKey() {
        return cloudVisionKey;
    }

    public String getComputerVisionKey() {
        return computerVisionKey;
    }

    public String getGoogleTranslateKey() {
        return googleTranslateKey;
    }

    public String getMicrosoftTranslateKey() {
        return microsoftTranslateKey;
    }

    public void setCloudVisionKey(String cloudVisionKey) {
        this.cloudVisionKey = cloudVisionKey;
    }

    public void setComputerVisionKey(String computerVisionKey) {
        this.computerVisionKey = computerVisionKey;
    }

    public void setGoogleTranslateKey(String googleTranslateKey) {
        this.googleTranslateKey = googleTranslateKey;
    }

    public void setMicrosoftTranslateKey(String microsoftTranslateKey) {
        this.microsoftTranslateKey = microsoftTranslateKey;
    }
}
