/*
 * Records translation and scan history as HistoryModel rows through LitePal, and posts a
 * HistoryChangedEvent on EventBus when rows are added or deleted. Both add methods save on a new
 * background thread, so rows appear after the call returns and the event is posted from that
 * thread. The constants 1000, 1001 and 1002 match the literal type values that the add methods
 * test and write.
 */
package com.telmetia.translator.manager;

import android.content.ContentValues;

import events.HistoryChangedEvent;

import java.util.List;

import org.litepal.LitePal;

import org.greenrobot.eventbus.EventBus;

public class HistoryManager {
    public static final int PDF = 3;
    public static final int SINGLE_PHOTO = 1;
    public static final int TYPE_DOC_SCAN = 1002;
    public static final int TYPE_OCR = 1000;
    public static final int TYPE_PHOTO_TRANS = 1001;
    public static final int ZIP = 2;

    public static void addAsync(final String sourceText, final String targetText, final
    String pdfName, final String imgUrl, final String pdfUrl, final int type, final String
                                        sourceLanguage, final String targetLanguage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For type 1001, an older row with the same target language and source text is
                // removed so the new one replaces it, and delete posts its own event as well.
                if (type == 1001) {
                    HistoryModel historyModel = (HistoryModel) LitePal.where(" targetLanguage=? and " +
                            "sourceText=?", targetLanguage, sourceText).findFirst(HistoryModel.class);
                    if (historyModel != null) {
                        delete(historyModel.getId());
                    }
                }
                // For type 1000, nothing is saved and no event is posted when a row with the same
                // source text and image URL already exists.
                if (type == 1000 &&
                        ((HistoryModel) LitePal.where("sourceText=? and imgUrl=?", sourceText,
                                imgUrl).findFirst(HistoryModel.class)) != null) {
                    return;
                }
                HistoryModel historyModel = new HistoryModel();
                historyModel.setSourceText(sourceText);
                historyModel.setTargetText(targetText);
                historyModel.setImgUrl(imgUrl);
                historyModel.setPdfName(pdfName);
                historyModel.setPdfUrl(pdfUrl);
                historyModel.setType(type);
                historyModel.setSourceLanguage(sourceLanguage);
                historyModel.setTargetLanguage(targetLanguage);
                // Stored as the save time in epoch milliseconds.
                historyModel.setDate(System.currentTimeMillis());
                historyModel.save();
                EventBus.getDefault().post(new HistoryChangedEvent());
            }
        }).start();
    }

    public static void addDocScanRecords(final int docType, final String docPath, final String resourcePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HistoryModel historyModel = new HistoryModel();
                // Scan records carry only the document fields, so the text, language and URL
                // columns stay null.
                historyModel.setType(1002);
                historyModel.setDocType(docType);
                historyModel.setDocPath(docPath);
                historyModel.setResourcePath(resourcePath);
                historyModel.setDate(System.currentTimeMillis());
                historyModel.save();
                EventBus.getDefault().post(new HistoryChangedEvent());
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and posts no event, unlike delete.
     */
    public static void changeData(long id, String pdfName, String pdfUrl) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pdfName", pdfName);
        contentValues.put("pdfUrl", pdfUrl);
        LitePal.update(HistoryModel.class, contentValues, id);
    }

    public static void delete(long id) {
        LitePal.delete(HistoryModel.class, id);
        EventBus.getDefault().post(new HistoryChangedEvent());
    }

    public static List<HistoryModel> get() {
        return LitePal.order("id desc").find(com.telmetia.translator.manager.HistoryModel.class);
    }
}
