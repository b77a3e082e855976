/*
 * LitePal-persisted usage counters: how many times OCR ran, how many characters of text were
 * entered, and a lastPostTime value, all held in public fields and passed through plain getters
 * and setters with no range checks.
 */
package dev.support.library.model;

import org.litepal.crud.LitePalSupport;

public class ActionStatisticsBean extends LitePalSupport {
    public int ocrUsedTimes;
    public int textInputCharacters;
    /**
     * LitePal maps a field named id to the row's primary key column.
     */
    public long id;
    public long lastPostTime;

    public long getId() {
        return id;
    }

    public long getLastPostTime() {
        return lastPostTime;
    }

    public int getOcrUsedTimes() {
        return ocrUsedTimes;
    }

    public int getTextInputCharacters() {
        return textInputCharacters;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastPostTime(long lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

    public void setOcrUsedTimes(int ocrUsedTimes) {
        this.ocrUsedTimes = ocrUsedTimes;
    }

    public void setTextInputCharacters(int textInputCharacters) {
        this.textInputCharacters = textInputCharacters;
    }
}
