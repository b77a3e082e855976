/*
 * Language search screen that turns each available translation language into a SearchBean with a
 * display title and lists the beans in a RecyclerView. initViews builds the beans, wires the
 * adapter with the static selectListener and the requested language type, and hands query text to
 * SearchViewListener. When a SearchSelectedEvent arrives, the screen closes and a
 * LanguageSelectedEvent is posted. The static listener must be set before initViews runs for the
 * adapter to receive it.
 */
package com.telmetia.translator.ui;

import app.ui.adapter.LanguageSelectListener;
import app.ui.adapter.LanguageSearchAdapter;

import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.bean.SearchBean;

import java.util.ArrayList;
import java.util.Locale;

import translation.LanguageHelper;
import translation.TranslationLanguage;
import translation.Translator;

import imaging.BitmapUtils;

import events.SearchSelectedEvent;

import app.language.event.LanguageSelectedEvent;

import org.greenrobot.eventbus.ThreadMode;

import base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.listeners.NoOpIndexListener;
import app.listeners.SearchViewListener;

public class SearchActivity extends BaseActivity {

    /**
     * Static and shared across instances; read once in initViews, so it stays null in the adapter
     * if it is assigned later or never.
     */
    public static LanguageSelectListener selectListener;

    public int languageType;

    public SearchView searchView;

    public RecyclerView resultList;

    public LanguageSearchAdapter languageAdapter;

    public ArrayList beans = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_language_search;
    }

    @Override
    public final void initViews() {
        // Language type passed to the adapter; it defaults to 1 when the extra is absent.
        languageType = getIntent().getIntExtra("key_type_language", 1);

        // The cast requires getLanguages(false) to return an ArrayList; the loop then reads each
        // element as a TranslationLanguage.
        ArrayList<TranslationLanguage> languages =
                (ArrayList<TranslationLanguage>) (ArrayList) Translator.instance.getLanguages(false);

        for (TranslationLanguage lang : languages) {
            SearchBean bean = new SearchBean();

            // For the locale zh_TW, languageCode is "zh_TW" while country below is just "zh".
            String languageCode = lang.locale.toString();

            String country = lang.locale.getLanguage();

            Locale locale = LanguageHelper.toLocale(languageCode);

            String title;

            // The == operator compares identity, so this branch runs only when
            // LanguageHelper.toLocale returns the Locale.TRADITIONAL_CHINESE constant itself. The
            // title then adds the country, e.g. "Chinese(Taiwan)" under an English default locale.
            if (locale == Locale.TRADITIONAL_CHINESE) {

                String language = BitmapUtils.capitalize(locale.getDisplayLanguage());
                String countryName = locale.getDisplayCountry();
                title = language + "(" + countryName + ")";

            } else {
                title = BitmapUtils.capitalize(locale.getDisplayLanguage());

                // When the system language is Chinese, the Filipino entry gets a fixed
                // Chinese-script title instead of the computed display name.
                if ("Filipino".equals(title) && "zh".equals(Translator.instance.systemLocale.getLanguage())) {
                    title = "塔加洛文";
                }
            }

            bean.setCountry(country);
            bean.setTitle(title);
            bean.setLocale(lang);
            beans.add(bean);
        }

        searchView = findViewById(R.id.searchView);
        searchView.requestFocus();
        resultList = findViewById(R.id.search_rv);
        ImageView ivSearchBack = findViewById(R.id.ivBack);
        ivSearchBack.setOnClickListener(this);

        resultList.setLayoutManager(new LinearLayoutManager(this));

        languageAdapter = new LanguageSearchAdapter(beans, languageType);
        languageAdapter.listener = selectListener;
        resultList.setAdapter(languageAdapter);
        languageAdapter.itemClickListener = new NoOpIndexListener();

        searchView.setOnQueryTextListener(new SearchViewListener(this));
    }

    @Override
    public final void handleClick(int paramInt) {
        // Only the back image is handled; the IDs of other views are ignored.
        if (paramInt == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchSelectedEvent event) {
        // The screen starts closing first, and then LanguageSelectedEvent tells subscribers that a
        // choice was made.
        onBackPressed();
        EventBus.getDefault().post(new LanguageSelectedEvent());
    }
}
