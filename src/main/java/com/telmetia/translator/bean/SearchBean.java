/*
 * Plain holder pairing a title and a country string with a TranslationLanguage. Nothing is
 * validated, and each field stays null until its setter is called.
 */
package com.telmetia.translator.bean;

import translation.TranslationLanguage;

public class SearchBean {
    private String country;
    /**
     * Reached through getLocale and setLocale, whose names differ from the field name.
     */
    private TranslationLanguage mLocale;
    private String title;

    public String getCountry() {
        return country;
    }

    public TranslationLanguage getLocale() {
        return mLocale;
    }

    public String getTitle() {
        return title;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLocale(TranslationLanguage locale) {
        this.mLocale = locale;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
