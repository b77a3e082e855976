/*
 * LitePal-persisted record of one saved translation: source and target language, source and target
 * text, and a time string. It also holds three flags: open, select and showTime. Every accessor
 * passes its value through unchanged, so no field is checked for null, format or consistency. The
 * time is stored as text, not as a numeric timestamp.
 */
package dev.support.library.model;

import org.litepal.crud.LitePalSupport;

public class FavorBean extends LitePalSupport {
    public String sourceLanguage;
    public String targetLanguage;
    public String sourceText;
    public String targetText;
    public String time;
    /**
     * Like the string fields, these three flags are public and start as false. Nothing in this
     * class links one flag to another, so callers must keep any rule between them.
     */
    public boolean open;
    public boolean select;
    public boolean showTime;
    /**
     * LitePal uses this field as the primary key, so changing it by hand changes which row the
     * object refers to.
     */
    public long id;

    public long getId() {
        return id;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public String getTargetText() {
        return targetText;
    }

    public String getTime() {
        return time;
    }

    public boolean isOpen() {
        return open;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
