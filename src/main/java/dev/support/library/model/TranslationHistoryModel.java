/*
 * LitePal record of one past translation, holding source and target texts and languages; it has
 * the same text and language fields as FavorModel but none of its time or flag fields.
 */
package dev.support.library.model;

import org.litepal.crud.LitePalSupport;

public class TranslationHistoryModel extends LitePalSupport {
    /**
     * LitePal uses a long field named id as the table's identifier.
     */
    private long id;
    private String sourceText;
    private String targetText;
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

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Text is stored as given, so null or empty values are kept.
     */
    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }
}
