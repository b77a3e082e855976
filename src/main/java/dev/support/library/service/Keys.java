/*
 * Gson target for a set of service API keys; each field is filled from the snake_case JSON name in
 * its annotation, and a name missing from the JSON leaves the field null.
 */
package dev.support.library.service;

import com.google.gson.annotations.SerializedName;

public class Keys {
    @SerializedName(value = "cloud_vision_key")
    private String cloudVisionKey;

    /**
     * Only the cloud vision and google translate keys have a pro variant, read from the same name
     * with a _pro suffix.
     */
    @SerializedName(value = "cloud_vision_key_pro")
    private String cloudVisionKeyPro;

    @SerializedName(value = "google_translate_key")
    private String googleTranslateKey;

    @SerializedName(value = "google_translate_key_pro")
    private String googleTranslateKeyPro;

    @SerializedName(value = "microsoft_translate_key")
    private String microsoftTranslateKey;

    /**
     * computer_vision_key is a separate entry from cloud_vision_key; both are held side by side.
     */
    @SerializedName(value = "computer_vision_key")
    private String computerVisionKey;

    /**
     * Lists every field under its Java name with its value in single quotes, so an absent key
     * shows as 'null'; the label reads ServiceKeys rather than the class name.
     */
    @Override
    public String toString() {
        return "ServiceKeys{" +
                "cloudVisionKey='" + cloudVisionKey + '\'' +
                ", cloudVisionKeyPro='" + cloudVisionKeyPro + '\'' +
                ", googleTranslateKey='" + googleTranslateKey + '\'' +
                ", googleTranslateKeyPro='" + googleTranslateKeyPro + '\'' +
                ", microsoftTranslateKey='" + microsoftTranslateKey + '\'' +
                ", computerVisionKey='" + computerVisionKey + '\'' +
                '}';
    }

    /**
     * Getters and setters are plain field access; nothing is validated or trimmed.
     */
    public String getCloudVisionKey() {
        return cloudVisionKey;
    }

    public String getCloudVisionKeyPro() {
        return cloudVisionKeyPro;
    }

    public String getComputerVisionKey() {
        return computerVisionKey;
    }

    public String getGoogleTranslateKey() {
        return googleTranslateKey;
    }

    public String getGoogleTranslateKeyPro() {
        return googleTranslateKeyPro;
    }

    public String getMicrosoftTranslateKey() {
        return microsoftTranslateKey;
    }

    public void setCloudVisionKey(String cloudVisionKey) {
        this.cloudVisionKey = cloudVisionKey;
    }

    public void setCloudVisionKeyPro(String cloudVisionKeyPro) {
        this.cloudVisionKeyPro = cloudVisionKeyPro;
    }

    public void setComputerVisionKey(String computerVisionKey) {
        this.computerVisionKey = computerVisionKey;
    }

    public void setGoogleTranslateKey(String googleTranslateKey) {
        this.googleTranslateKey = googleTranslateKey;
    }

    public void setGoogleTranslateKeyPro(String googleTranslateKeyPro) {
        this.googleTranslateKeyPro = googleTranslateKeyPro;
    }

    public void setMicrosoftTranslateKey(String microsoftTranslateKey) {
        this.microsoftTranslateKey = microsoftTranslateKey;
    }
}
