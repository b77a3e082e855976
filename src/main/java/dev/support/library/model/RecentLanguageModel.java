/*
 * LitePal record of a recently used language: a language value, a second string and an int type,
 * each stored as a column with no validation.
 */
package dev.support.library.model;

import org.litepal.crud.LitePalSupport;

public class RecentLanguageModel extends LitePalSupport {
    private String language;
    private String localString;
    /**
     * type starts at 0 until set.
     */
    private int type;

    public String getLanguage() {
        return language;
    }

    public String getLocalString() {
        return localString;
    }

    public int getType() {
        return type;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocalString(String localString) {
        this.localString = localString;
    }

    public void setType(int type) {
        this.type = type;
    }
}
