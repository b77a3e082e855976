/*
 * Models one turn of a spoken translation: the source and target text, their languages, which side
 * the turn belongs to, and whether either side is in progress. Extending LitePalSupport lets
 * LitePal persist instances, mapping each non-static field to a column.
 */
package com.telmetia.translator.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 功能说明：语音翻译bean
 */
public class DialogueBean extends LitePalSupport {
    /**
     * LitePal treats a field named id as the primary key and fills it when a new row is saved, so
     * it stays 0 until then.
     */
    public int id;//自增id
    public boolean isSource;//是否原语言
    public boolean isSourceSpeek;//原语言是否正在操作
    public boolean isTargetSpeek;//目标语言是否正在操作
    public String sourceText;//原语言文本
    public String targetText;// 目标语言文本
    public String sourceLanguage;//原语言
    public String targetLanguage;//目标语言

    public int getId() {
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

    public boolean isSource() {
        return isSource;
    }

    public boolean isSourceSpeek() {
        return isSourceSpeek;
    }

    public boolean isTargetSpeek() {
        return isTargetSpeek;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The boolean fields start with is, so their accessors drop that prefix: setSource,
     * setSourceSpeek and setTargetSpeek.
     */
    public void setSource(boolean source) {
        isSource = source;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setSourceSpeek(boolean sourceSpeek) {
        isSourceSpeek = sourceSpeek;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public void setTargetSpeek(boolean targetSpeek) {
        isTargetSpeek = targetSpeek;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }
}
