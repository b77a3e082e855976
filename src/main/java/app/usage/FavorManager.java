/*
 * Adds and removes favorite translation pairs in the LitePal database on background threads, and
 * posts a FavorChangedEvent after each write so that listeners can refresh. Adding and checking
 * match a favorite by target language and source text, while removing also matches target text.
 */
package app.usage;

import dev.support.library.model.FavorModel;

import events.FavorChangedEvent;

import org.litepal.LitePal;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏manager
 *
 */

public final class FavorManager {

    /**
     * 添加一条记录
     */
    public static void addFavor(final String sourceLanguage, final String targetLanguage, final String sourceText, final String targetText) {
        // The database work blocks, so each call starts a new thread and returns at once; callers
        // learn that it finished only through the event.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // The class lock makes the check and the save one step across concurrent addFavor
                // calls, so two threads cannot both insert the same pair.
                synchronized (FavorManager.class) {
                // When a match already exists, the method returns without posting an event.
                if (isFavored(targetLanguage, sourceText))
                    return;
                FavorModel model = new FavorModel();
                model.setSourceLanguage(sourceLanguage);
                model.setTargetLanguage(targetLanguage);
                model.setSourceText(sourceText);
                model.setTargetText(targetText);
                model.save();
                }
                EventBus.getDefault().post(new FavorChangedEvent());
            }
        }).start();
    }

    /**
     * 删除一条记录
     */
    public static void removeFavor(final String targetLanguage, final String sourceText, final String targetText) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                LitePal.deleteAll(FavorModel.class, " targetLanguage=? and sourceText=? and targetText=?", targetLanguage, sourceText, targetText);
                EventBus.getDefault().post(new FavorChangedEvent());
            }
        }).start();
    }

    /**
     * 检查是否被收藏
     */
    public static boolean isFavored(String targetLanguage, String sourceText) {
        // A pair with the same source text but a different target text still counts as favored.
        FavorModel favorModel = LitePal.where(" targetLanguage=? and sourceText=?", targetLanguage, sourceText).findFirst(FavorModel.class);
        return favorModel != null;
    }

}
