/*
 * Saves translation history to LitePal on a background thread and posts HistoryChanged after each
 * save. A repeated source and target pair replaces its earlier record instead of adding a second
 * one.
 */
package app.usage;

import history.HistoryChanged;

import android.text.TextUtils;

import dev.support.library.model.TranslationHistoryModel;

import org.litepal.LitePal;

import org.greenrobot.eventbus.EventBus;

/**
 * 翻译记录管理
 */

public final class HistoryManager2 {

    /**
     * 保存记录
     */
    public static void saveHistory(final String sourceLanguage, final String targetLanguage, final String sourceText, final String targetText) {
        // Null or empty source or target text is ignored, and no thread is started.
        if (TextUtils.isEmpty(sourceText))
            return;
        if (TextUtils.isEmpty(targetText))
            return;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // The first record with the same source and target text is deleted, and a new
                // model is then saved with the current languages. A repeat therefore gets a new id
                // and no duplicate row, although only the first match is removed.
                TranslationHistoryModel historyModel = LitePal.where("sourceText=? and targetText=?", sourceText,
                        targetText).findFirst(TranslationHistoryModel.class);
                if (historyModel != null) {
                    LitePal.delete(TranslationHistoryModel.class, historyModel.getId());
                }
                TranslationHistoryModel saveModel = new TranslationHistoryModel();
                saveModel.setSourceLanguage(sourceLanguage);
                saveModel.setTargetLanguage(targetLanguage);
                saveModel.setSourceText(sourceText);
                saveModel.setTargetText(targetText);
                saveModel.save();
                EventBus.getDefault().post(new HistoryChanged());
            }
        }).start();
    }

}
