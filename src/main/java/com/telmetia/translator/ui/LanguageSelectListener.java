/*
 * Handles picks in a language list by splitting the chosen item's key into language and country
 * codes and storing them on the TTS activity and in its shared preferences. Every pick after the
 * first also shows the launch interstitial.
 */
package com.telmetia.translator.ui;

import ads2.InterstitialAdManager;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Objects;

public final class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
    
    public final TTSActivity activity;
    public boolean firstHit;
    public final ArrayList languages;

    @Override
    public final void onItemSelected(AdapterView<?> view, View view2, int n, long l) {
        TTSActivity tTSActivity = this.activity;
        String string = ((TTSActivity.StorageItem)this.languages.get(n)).key;
        Objects.requireNonNull(tTSActivity);
        // Keys longer than three characters are split at fixed offsets, skipping index 3. For
        // example, the key "eng-USA" gives "eng" as the language and "USA" as the country.
        if (string.length() > 3) {
            tTSActivity.pendingKey = string.substring(0, 3);
            tTSActivity.pendingText = string.substring(4, 7);
            tTSActivity.getSharedPreferences(tTSActivity.getPackageName(), 0).edit().putString("language_iso3", tTSActivity.pendingKey).commit();
            tTSActivity.getSharedPreferences(tTSActivity.getPackageName(), 0).edit().putString("country_iso3", tTSActivity.pendingText).commit();
        }
        // The first call only sets the flag, so no ad is shown for it.
        if (!this.firstHit) {
            this.firstHit = true;
            return;
        }
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.showAd("KEY_AD_INTERSTITIAL_LAUNCH");
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView2) {
    }

    public LanguageSelectListener(TTSActivity tTSActivity, ArrayList arrayList) {
        this.activity = tTSActivity;
        this.languages = arrayList;
    }
}
