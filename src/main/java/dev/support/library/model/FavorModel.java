/*
 * LitePal-backed record of one saved translation: source and target text and languages, a time
 * string, and three boolean flags. Extending LitePalSupport lets each instance save and load
 * itself as a table row.
 */
package dev.support.library.model;

import org.litepal.crud.LitePalSupport;

public class FavorModel extends LitePalSupport {
    /**
     * LitePal uses a long field named id as the table's identifier.
     */
    private long id;
    private String sourceText;
    private String targetText;
    /**
     * Kept as a String, so any ordering or parsing of it is left to callers.
     */
    private String time;
    /**
     * These three flags are ordinary columns like the rest and all start false.
     */
    private boolean showTime;
    private boolean select;
    private boolean open;
    /**
     * Language codes are stored as given, with no normalization.
     */
    private String sourceLanguage;
    private String targetLanguage;

    public long getId() {
        return id;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getTargetText() {
        return targetText;
    }

    public String getTime() {
        return time;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }
}
