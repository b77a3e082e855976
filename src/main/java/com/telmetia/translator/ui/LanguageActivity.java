/*
 * Builds the sectioned language picker: header beans and language beans go into one list that
 * LanguageSectionAdapter renders, together with the static listener. The intent extras choose the
 * side (source or target) and the mode. In speech-between mode the list comes from the
 * translator's speak-and-speech languages sorted by LanguageComparator, and recents are shown only
 * if at least one is in that set. Otherwise it uses getLanguages for the side, with an auto-detect
 * entry first on the source side. A banner is attached when its AdLoadedEvent arrives, and any
 * LanguageSelectedEvent closes the screen.
 */
package com.telmetia.translator.ui;

import app.ui.adapter.LanguageSectionAdapter;
import app.ui.adapter.LanguageSelectListener;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads2.InterstitialAdManager;
import base.BaseActivity;
import adevents.AdLoadedEvent;
import app.language.event.LanguageSelectedEvent;
import logging.Log2;
import app.recent.RecentLanguages;
import com.aresmob.scantranslator.R;
import com.telmetia.translator.bean.LanguageSectionBean;
import translation.TranslationLanguage;
import translation.LanguageComparator;
import translation.Translator;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择语言界面
 */
public class LanguageActivity extends BaseActivity {

    public int languageType;
    public int pageType;
    public boolean isSpeechBetween;
    public RecyclerView recyclerView;
    public TextView titleView;
    /**
     * Static, so it is shared by every instance and outlives the activity; initViews copies it
     * into the adapter.
     */
    public static LanguageSelectListener listener;
    public boolean hasRecentInList = false;
    /**
     * Raw list mixing header beans (first argument true, with a title) and language beans (false,
     * with t set).
     */
    public ArrayList items = new ArrayList();
    public LanguageSectionAdapter adapter;
    public View adView;
    public LinearLayout adContainer;

    @Override
    public final void initViews() {
        // Defaults to 1 when the extra is absent; 1 means the source side, for both the title and
        // getLanguages(true), and any other value the target side.
        languageType = getIntent().getIntExtra("key_type_language", 1);
        isSpeechBetween = getIntent().getBooleanExtra("key_is_speech_between", false);
        // pageType is used only to pass on to the adapter.
        pageType = getIntent().getIntExtra("language_type", 1);
        ImageView backView = findViewById(R.id.btn_back);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.text_title);
        final ImageView searchView = findViewById(R.id.search_language);
        if (isSpeechBetween) {
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
            searchView.setOnClickListener(this);
        }
        if (languageType == 1) {
            titleView.setText(R.string.title_src_language);
        } else {
            titleView.setText(R.string.title_target_language);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_language);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter receives the items list itself, so the entries added below appear after
        // notifyDataSetChanged.
        adapter = new LanguageSectionAdapter(languageType, items, isSpeechBetween, pageType);
        adapter.listener = listener;
        recyclerView.setAdapter(adapter);

        if (isSpeechBetween) {
            Translator translator = Translator.instance;
            // The speech languages are copied into a new list so sorting leaves the translator's
            // collection untouched.
            ArrayList<TranslationLanguage> languages = new ArrayList<>(translator.speakAndSpeechLanguages);
            Collections.sort(languages, new LanguageComparator(translator));
            // hasRecentInList becomes true if any recent language is in the speech list; with
            // recents of only auto and French and no French in the list, no recent header is
            // added.
            List<TranslationLanguage> recents = RecentLanguages.getRecent(languageType);
            if (recents != null) {
                for (TranslationLanguage language : recents) {
                    if (languages.contains(language)) {
                        hasRecentInList = true;
                        break;
                    }
                }
            }
            if (recents != null && recents.size() > 0) {
                if (hasRecentInList) {
                    items.add(new LanguageSectionBean(true, getString(R.string.title_recent_used_language)));
                    for (TranslationLanguage language : recents) {
                        // Auto-detect entries are never listed here, in the recent or in the full
                        // list, nor are recents missing from the speech list.
                        if (language.isAuto || !languages.contains(language))
                            continue;
                        LanguageSectionBean item = new LanguageSectionBean(false, "");
                        item.t = language;
                        items.add(item);
                    }
                }
            }
            items.add(new LanguageSectionBean(true, getString(R.string.title_all_language)));
            for (TranslationLanguage language : languages) {
                if (language.isAuto)
                    continue;
                LanguageSectionBean item = new LanguageSectionBean(false, "");
                item.t = language;
                items.add(item);
            }
        } else {
            List<TranslationLanguage> languages = Translator.instance.getLanguages(languageType == 1);
            // On the source side a new auto-detect entry leads the list, above every header; the
            // loops below skip isAuto, so it appears only once.
            if (languageType == 1) {
                TranslationLanguage language = new TranslationLanguage();
                language.isAuto = true;
                LanguageSectionBean item = new LanguageSectionBean(false, "");
                item.t = language;
                items.add(item);
            }
            List<TranslationLanguage> recents = RecentLanguages.getRecent(languageType);
            // Unlike speech mode, recents here are not checked against the language list before
            // being shown.
            if (recents != null && recents.size() > 0) {
                items.add(new LanguageSectionBean(true, getString(R.string.title_recent_used_language)));
                for (TranslationLanguage language : recents) {
                    if (language.isAuto)
                        continue;
                    LanguageSectionBean item = new LanguageSectionBean(false, "");
                    item.t = language;
                    items.add(item);
                }
            }
            items.add(new LanguageSectionBean(true, getString(R.string.title_all_language)));
            for (TranslationLanguage language : languages) {
                if (language.isAuto) {
                    continue;
                }
                LanguageSectionBean item = new LanguageSectionBean(false, "");
                item.t = language;
                items.add(item);
            }
        }
        // A single refresh runs after all items are in place.
        adapter.notifyDataSetChanged();
        // The banner is looked up here, or again on its AdLoadedEvent, and shown only then.
        if (adContainer == null) {
            adContainer = findViewById(R.id.ad_place_holder);
            // If no banner is ready yet, adView stays null and onEvent fetches it once the ad
            // loads.
            Object ad = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_3");
            if (ad != null) {
                adView = (View) ad;
            }
        }
    }

    @Override
    public final void handleClick(int resId) {
        switch (resId) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.search_language:
                // Search gets the side only; its icon is hidden in speech-between mode, so that
                // mode never reaches here.
                int type = languageType;
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("key_type_language", type);
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdLoadedEvent event) {
        // Only events for this screen's banner key are handled; any other key is ignored.
        if ("KEY_AD_BANNER_3".equals(event.key)) {
            Log2.error("广告加载成功");
            if (adView == null) {
                Object bannerObj = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_3");
                if (bannerObj != null) {
                    adView = (View) bannerObj;
                }
            }
            if (adView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A view can have only one parent, so it is detached first; addView would throw
                // otherwise.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeView(adView);
                }
                adContainer.addView(adView, params);
                adView.setVisibility(View.VISIBLE);
                final View banner = adView;
                // post waits until layout so getHeight is measured; the banner then slides up from
                // its own height to 0 over 1300 ms.
                banner.post(() -> {
                    ObjectAnimator.ofFloat(banner, "translationY",
                            banner.getHeight(), 0).setDuration(1300).start();
                });
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_language;
    }

    /**
     * Puts the same three extra keys that initViews reads.
     */
    public static Intent newIntent(Context context, int languageType, boolean isSpeechBetween, int type) {
        Intent intent = new Intent(context, LanguageActivity.class);
        intent.putExtra("key_type_language", languageType);
        intent.putExtra("key_is_speech_between", isSpeechBetween);
        intent.putExtra("language_type", type);
        return intent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguageSelectedEvent event) {
        // Any language selection closes the picker.
        finish();
    }
}
