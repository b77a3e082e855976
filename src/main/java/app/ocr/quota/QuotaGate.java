/*
 * Contract for quota checks, usage recording and a network check.
 */
package app.ocr.quota;

public interface QuotaGate {
    boolean checkTextLimit(String text);
    void recordTranslation(String text);
    void recordCloudVision();
    boolean checkOcrQuota();
    boolean checkNetwork();
}
