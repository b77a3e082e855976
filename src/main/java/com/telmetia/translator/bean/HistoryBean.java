/*
 * Stores one translation history record through LitePal, which it extends. A record holds the
 * source and target text and languages, plus paths for what produced it, such as a document, a
 * photo, a PDF or another resource. The int fields type and docType tell records apart. No values
 * for them are defined here, so their meaning comes from the code that writes and reads them.
 */
package com.telmetia.translator.bean;

import org.litepal.crud.LitePalSupport;

public class HistoryBean extends LitePalSupport {
    /**
     * A raw long with no unit fixed here, so sorting or formatting history by it depends on every
     * writer using the same scale.
     */
    public long date;
    public String docPath;//文件地址
    public int docType;//文件类型
    /**
     * Held as a long, unlike the int id in DialogueBean; LitePal fills it as the primary key on
     * save.
     */
    public long id;
    /**
     * Each path field is set on its own and may be null; nothing here ties which ones are filled
     * to type or docType.
     */
    public String imgUrl;//照相地址
    public String pdfName;//pdf名称
    public String pdfUrl;//pdf地址
    public String resourcePath;//资源地址
    public String sourceLanguage;//原语言
    public String sourceText;//原语言文本
    public String targetLanguage;//目标语言
    public String targetText;//目标语言文本
    public int type;//类型

    public long getDate() {
        return date;
    }

    public String getDocPath() {
        return docPath;
    }

    public int getDocType() {
        return docType;
    }

    public long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPdfName() {
        return pdfName;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getResourcePath() {
        return resourcePath;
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

    public int getType() {
        return type;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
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

    public void setType(int type) {
        this.type = type;
    }
}
