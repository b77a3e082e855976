/*
 * One history record stored by LitePal and shared by text, OCR, photo and scan entries.
 * HistoryManager fills only the fields that fit a record's type and leaves the others null or
 * zero. Serializable lets a whole record travel through Java serialization.
 */
package com.telmetia.translator.manager;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class HistoryModel extends LitePalSupport implements Serializable {
    /**
     * Epoch milliseconds, set when HistoryManager saves the row.
     */
    private long date;
    private String docPath;
    /**
     * Set only on type 1002 records, through addDocScanRecords.
     */
    private int docType;
    private long id;
    /**
     * Used with sourceText to detect a repeat type 1000 record.
     */
    private String imgUrl;
    /**
     * pdfName and pdfUrl can be rewritten later through HistoryManager.changeData without touching
     * other fields.
     */
    private String pdfName;
    private String pdfUrl;
    private String resourcePath;
    private String sourceLanguage;
    private String sourceText;
    private String targetLanguage;
    private String targetText;
    /**
     * Record kind, written by HistoryManager as 1000, 1001 or 1002 to match its TYPE_ constants.
     */
    private int type;

    public long getDate() {
        return this.date;
    }

    public String getDocPath() {
        return this.docPath;
    }

    public int getDocType() {
        return this.docType;
    }

    public long getId() {
        return this.id;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getPdfName() {
        return this.pdfName;
    }

    public String getPdfUrl() {
        return this.pdfUrl;
    }

    public String getResourcePath() {
        return this.resourcePath;
    }

    public String getSourceLanguage() {
        return this.sourceLanguage;
    }

    public String getSourceText() {
        return this.sourceText;
    }

    public String getTargetLanguage() {
        return this.targetLanguage;
    }

    public String getTargetText() {
        return this.targetText;
    }

    public int getType() {
        return this.type;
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
