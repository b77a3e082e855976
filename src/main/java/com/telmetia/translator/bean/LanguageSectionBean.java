/*
 * Binds SectionBean to TranslationLanguage items, and the constructor only hands its header flag
 * and header text to the parent.
 */
package com.telmetia.translator.bean;

import translation.TranslationLanguage;

import r4.SectionBean;

public class LanguageSectionBean extends SectionBean<TranslationLanguage> {

    public LanguageSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
