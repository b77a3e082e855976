package app.ocr.quota;

/**
 * Callback interface for quota events.
 * <p>
 * Called by {@link TranslationQuota} to notify the caller
 * when quota limits are reached.
 * </p>
 */
public interface QuotaListener {

    /** Called when the daily translated‑character limit has been reached. */
    void onDailyLimitReached();

    /** Called when the text to translate exceeds the per‑request character limit. */
    void onTextTooLong();

    /** Called when the VIP OCR quota has been exhausted. */
    void onVipOcrExhausted();

    /** Called when the free/non‑VIP OCR quota has been exhausted. */
    void onFreeOcrExhausted();

    /**
     * Receives the quota gate created for this listener.
     */
    void attach(Object source);
}
