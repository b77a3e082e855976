/*
 * Finishes TTS setup once the engine reports init. It reads the saved ISO3 language and country,
 * falling back to the device locale, into the activity, then builds one entry for each installed
 * locale the engine can speak. It fills the language spinner with the entries' display names,
 * selects the saved entry or else eng-USA, attaches a LanguageSelectListener over the same list
 * and hides the progress view. Nothing runs if the activity is finishing or destroyed.
 */
package app.listeners;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.LanguageSelectListener;
import com.telmetia.translator.ui.TTSActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TTSActivity activity;
    public final View progressView;

    @Override
    public final void onInit(int status) {
        // The engine can call back after the activity is gone, so its views are left untouched in
        // that case.
        if (!(activity.isFinishing() | activity.isDestroyed())) {
            // On failure the spinner stays empty and the progress view stays shown.
            if (status != TextToSpeech.ERROR) {
                Spinner speakLanguageSpinner = activity.findViewById(R.id.speakLanguageSpinner);

                // pendingKey and pendingText hold the saved language and country as ISO3 codes,
                // for example eng and USA, and each locale below is compared against them.
                activity.pendingKey = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                        .getString("language_iso3", Locale.getDefault().getISO3Language());

                activity.pendingText = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                        .getString("country_iso3", Locale.getDefault().getISO3Country());

                Locale[] locales = Locale.getAvailableLocales();
                ArrayList<TTSActivity.StorageItem> languageList = new ArrayList<>();
                boolean isFoundItem = false;
                String locale3ItemText = "";

                // A locale supported for both language and country gets the key language-country,
                // for example eng-USA. Language-only support is kept only for locales whose
                // display country is World, with 001 used as the country. All other locales are
                // dropped.
                for (Locale locale : locales) {
                    int res;
                    if (activity.tts != null) {
                        res = activity.tts.isLanguageAvailable(locale);
                    } else {
                        // no engine: the locale is skipped
                        res = -2;
                    }
                    if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                        locale3ItemText = locale.getDisplayName();
                        String locale3ItemKey = locale.getISO3Language() + "-" + locale.getISO3Country();
                        // isFoundItem lets only the first matching locale be marked selected, so
                        // two locales with the same codes cannot both be marked.
                        if (locale.getISO3Language().equals(activity.pendingKey)
                                && locale.getISO3Country().equals(activity.pendingText)
                                && !isFoundItem
                                ) {
                            TTSActivity.StorageItem strg = new TTSActivity.StorageItem(locale3ItemKey, locale3ItemText);
                            strg.selected = true;
                            languageList.add(strg);
                            isFoundItem = true;
                        } else {
                            languageList.add(new TTSActivity.StorageItem(locale3ItemKey, locale3ItemText));
                        }
                    } else if (res == TextToSpeech.LANG_AVAILABLE) {
                            locale3ItemText = locale.getDisplayName();
                            // getDisplayCountry is localized to the default display locale, so
                            // this check matches only where that locale spells the region World.
                            if (locale.getDisplayCountry().equals("World")) {

                                String locale3ItemKey = locale.getISO3Language() + "-001";

                                // A saved country of 001 selects this entry, which matches the key
                                // built above.
                                if (activity.pendingKey.equals(locale.getISO3Language())
                                        && activity.pendingText.equals("001")
                                        && !isFoundItem
                                ) {
                                    TTSActivity.StorageItem strg = new TTSActivity.StorageItem(locale3ItemKey, locale3ItemText);
                                    strg.selected = true;
                                    languageList.add(strg);
                                    isFoundItem = true;
                                } else {
                                    languageList.add(new TTSActivity.StorageItem(locale3ItemKey, locale3ItemText));
                                }
                            }

                    }
                }


                // spinnerArray, languageList and the spinner positions share the same indexes, and
                // the selection listener receives the same list.
                String[] spinnerArray = new String[languageList.size()];
                int c = 0;
                int selectionItem = -1;
                int poolPosition = 0;

                for (TTSActivity.StorageItem item : languageList) {
                    spinnerArray[c] = item.text;
                    if (item.selected) {
                        selectionItem = c;
                    }
                    // If eng-USA appears more than once, the last one wins; if it is absent,
                    // poolPosition stays 0 and the first entry becomes the fallback.
                    if ("eng-USA".equals(item.key)) {
                        poolPosition = c;

                    }

                    c++;
                }

                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                        activity,
                        R.layout.layout_simple_spinner_item,
                        spinnerArray);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.layout_simple_spinner_dropdown_item);
                speakLanguageSpinner.setAdapter(spinnerArrayAdapter);


                // For example, a saved eng and GBR found at index 3 selects 3; with no saved
                // match, the index of eng-USA is used instead.
                if (selectionItem >= 0) {
                    speakLanguageSpinner.setSelection(selectionItem);
                } else {
                    speakLanguageSpinner.setSelection(poolPosition); //default language
                }

                speakLanguageSpinner.setOnItemSelectedListener(new LanguageSelectListener(activity, languageList));
                progressView.setVisibility(View.GONE);
            }
        }
    }

    public TtsInitListener(TTSActivity activity, View progressView) {
        this.activity = activity;
        this.progressView = progressView;
    }
}
