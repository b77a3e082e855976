/*
 * Serializable record pairing a source text and language with its translated text and language.
 */
package dev.support.library.bean;

import java.io.Serializable;

public class TranslatedBean implements Serializable {
    public String sourceLanguage;
    public String translatedLanguage;
    public String sourceText;
    public String translatedText;
}
