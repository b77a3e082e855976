/*
 * LitePal-persisted entry for a recently used language: a language string, a second string named
 * localString and an int type. None of these are validated by the setters, and the class declares
 * no id field of its own.
 */
package dev.support.library.model;

import org.litepal.crud.LitePalSupport;

public class RecentLanguageBean extends LitePalSupport {
    public String language;
    public String localString;
    public int type;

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
