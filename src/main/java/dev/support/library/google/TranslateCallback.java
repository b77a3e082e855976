/*
 * Adapts a Retrofit callback to a GoogleTranslator.ResultListener, keeping the request's source
 * language, original text and transliteration so they can be passed back with each translated
 * entity.
 */
package dev.support.library.google;

import android.text.TextUtils;

import dev.support.library.google.models.TranslateError;

import java.util.Iterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class TranslateCallback implements Callback {
    public final GoogleTranslator.ResultListener listener;

    public final String sourceLanguage;

    public final String original;

    public final String transliteration;

    public TranslateCallback(GoogleTranslator.ResultListener listener, String sourceLanguage, String original, String transliteration) {
        this.listener = listener;
        this.sourceLanguage = sourceLanguage;
        this.original = original;
        this.transliteration = transliteration;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // With no listener the error is ignored; otherwise it is wrapped in a TranslateError that
        // goes nowhere, and only onFailure is signalled.
        if (listener != null) {
            new TranslateError(retrofitError);
            listener.onFailure();
        }
    }

    @Override
    public void success(Object result, Response response) {
        // The result must be a TransResult or the cast throws; onTranslated fires once per entity,
        // so an empty entity list produces no callback.
        Iterator iterator = ((GoogleTranslateClient.TransResult) result).get_entities().iterator();
        while (true) {
            if (!iterator.hasNext())
                return;
            GoogleTranslateClient.TransEntity transEntity = (GoogleTranslateClient.TransEntity) iterator.next();
            if (listener != null) {
                // An empty or null source language means the entity's own reported language is
                // passed with the last flag true; otherwise the stored language is passed with
                // false.
                if (TextUtils.isEmpty(sourceLanguage)) {
                    listener.onTranslated(transEntity.get_source_language(), original, transliteration, transEntity.get_translated_text(), true);
                    continue;
                }
                listener.onTranslated(sourceLanguage, original, transliteration, transEntity.get_translated_text(), false);
            }
        }
    }
}
