/*
 * Keeps the source and target language pair for one screen in HttpLineFormatter under keys chosen
 * from viewType, and mirrors it into the bar's text views. setTypeArray builds the view, picks the
 * keys and calls updateLanguages, which reads both stored values, seeds defaults for type 2 when
 * no source is stored, and redraws the labels and the swap icon. A button click publishes one of
 * two listeners through static fields on LanguageActivity and SearchActivity and starts
 * LanguageActivity. The picked language comes back through that listener, which writes the store,
 * refreshes and notifies the registered callback. An empty stored source stands for auto-detect.
 */
package com.telmetia.translator.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.CameraUtils;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.LanguageActivity;
import com.telmetia.translator.ui.SearchActivity;

import event.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import translation.LanguageHelper;
import translation.TranslationLanguage;

import app.ui.adapter.LanguageSelectListener;

import app.support.HttpLineFormatter;

import imaging.BitmapUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Bar for choosing the source and target languages. Choices are stored through HttpLineFormatter
 * under a key pair picked by viewType. Choosing the language already on the other side swaps the
 * two instead of making them equal.
 */
public class LanguageSelectView extends RelativeLayout implements View.OnClickListener {
    public int viewType;

    /**
     * Storage keys for the two languages; both stay null when viewType is none of 0 to 3.
     */
    public String sourceKey;
    public String targetKey;

    public RelativeLayout sourceButton;
    public RelativeLayout targetButton;
    public ImageView swapIcon;
    public ImageView sourceArrow;
    public ImageView targetArrow;
    public ImageView centerArrow;
    public TextView sourceText;
    public TextView sourceTextCenter;
    public TextView targetText;

    public TargetChangeListener targetCallback;
    public SourceChangeListener sourceCallback;
    /** Set by the older typed-text screens while a translation runs. */
    public boolean translating;

    public final LanguageSelectListener sourceListener = new LanguageSelectListener() {
        @Override
        public void onLanguageSelected(TranslationLanguage lang) {
            Locale before = LanguageHelper.toLocale(HttpLineFormatter.getLocaleLanguage(targetKey));
            String current = HttpLineFormatter.getUserLanguage(sourceKey);
            Locale after = lang.locale;
            // An empty current source (auto-detect) skips the swap, so auto-detect is never moved
            // into the target slot; with source "fr" and target "en", picking English stores
            // source "en" and target "fr" and posts a ToastUtils event.
            if (after != null && after.toString().equals(before.toString()) && !TextUtils.isEmpty(current)) {
                String source = HttpLineFormatter.getLocaleLanguage(targetKey);
                HttpLineFormatter.setUserLanguage(sourceKey, source);
                HttpLineFormatter.setUserRegion(targetKey, current);
                updateLanguages();
                EventBus.getDefault().post(new ToastUtils());
                if (sourceCallback != null) {
                    sourceCallback.onLanguageChanged();
                }
            } else {
                if (lang.isAuto) {
                    HttpLineFormatter.setUserLanguage(sourceKey, "");
                    sourceText.setText(R.string.auto_detect);
                    sourceTextCenter.setText(sourceText.getText());
                } else {
                    // Identity comparison: only the Locale.TRADITIONAL_CHINESE instance is stored
                    // with its country as "zh_TW", while any other locale is reduced to its
                    // language code, so French becomes "fr"; a null locale that is not auto leaves
                    // the store unchanged.
                    if (lang.locale == Locale.TRADITIONAL_CHINESE) {
                        HttpLineFormatter.setUserLanguage(sourceKey, lang.locale.toString());
                    } else if (lang.locale != null) {
                        HttpLineFormatter.setUserLanguage(sourceKey, lang.locale.getLanguage());
                    }
                }
                updateLanguages();
                if (sourceCallback != null) {
                    sourceCallback.onLanguageChanged();
                }
            }
        }
    };

    /**
     * Handles a target pick with the same swap rule as the source side: picking the current source
     * exchanges the two values and notifies sourceCallback, while a plain target change notifies
     * targetCallback.
     */
    public final LanguageSelectListener targetListener = new LanguageSelectListener() {
        @Override
        public void onLanguageSelected(TranslationLanguage lang) {
            String before = HttpLineFormatter.getUserLanguage(sourceKey);
            // The stored source is turned back into a Locale first, and the two sides are then
            // compared by their toString values.
            if (!TextUtils.isEmpty(before) && LanguageHelper.toLocale(before).toString().equals(lang.locale.toString())) {
                String newTarget = HttpLineFormatter.getLocaleLanguage(targetKey);
                HttpLineFormatter.setUserLanguage(sourceKey, newTarget);
                HttpLineFormatter.setUserRegion(targetKey, before);
                updateLanguages();
                EventBus.getDefault().post(new ToastUtils());
                if (sourceCallback != null) {
                    sourceCallback.onLanguageChanged();
                }
            } else {
                Locale locale = lang.locale;
                if (locale == Locale.TRADITIONAL_CHINESE) {
                    HttpLineFormatter.setUserRegion(targetKey, locale.toString());
                } else {
                    HttpLineFormatter.setUserRegion(targetKey, locale.getLanguage());
                }
                updateLanguages();
                if (targetCallback != null) {
                    targetCallback.onChanged();
                }
            }
        }
    };


    /**
     * Reads the LanguageSelectView attributes and hands them to setTypeArray, which recycles the
     * array when done.
     */
    public LanguageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.LanguageSelectView);
        setTypeArray(ar);
    }

    private void setTypeArray(TypedArray ar) {
        // Attribute index 0 of R.styleable.LanguageSelectView is the view type.
        viewType = ar.getInteger(0, getContext().getResources().getInteger(R.integer.attr_view_type_default));
        // The three type constants come from resources and decide the layout and colours, while
        // the key selection below uses the literal values 0 to 3.
        int keyboard = getResources().getInteger(R.integer.attr_view_type_keyboard);
        int conversation = getResources().getInteger(R.integer.attr_view_type_conversation);
        int ocr = getResources().getInteger(R.integer.attr_view_type_ocr);

        // The OCR type inflates the _default center layout and all others the other one; it is
        // inflated unattached and then added, so this RelativeLayout is its parent.
        View layoutView2 = LayoutInflater.from(getContext()).inflate(viewType == ocr ? R.layout.language_select_container_center_view_default : R.layout.language_select_container_center_view, this, false);
        addView(layoutView2);

        sourceButton = layoutView2.findViewById(R.id.btn_source_language);
        targetButton = layoutView2.findViewById(R.id.btn_target_language);
        RelativeLayout sourceButtonCenter = layoutView2.findViewById(R.id.btn_source_language_center);
        sourceButton.setOnClickListener(this);
        targetButton.setOnClickListener(this);
        sourceButtonCenter.setOnClickListener(this);
        sourceArrow = layoutView2.findViewById(R.id.icon_source_arrow);
        targetArrow = layoutView2.findViewById(R.id.icon_target_arrow);
        centerArrow = layoutView2.findViewById(R.id.icon_source_arrow_center);
        sourceText = layoutView2.findViewById(R.id.source_language_text);
        targetText = layoutView2.findViewById(R.id.target_language_text);
        sourceTextCenter = layoutView2.findViewById(R.id.source_language_text_center);
        swapIcon = layoutView2.findViewById(R.id.icon_change_language_middle);
        swapIcon.setOnClickListener(this);

        // Each label is capped at a quarter of the screen width, e.g. 270 px on a 1080 px wide
        // screen.
        sourceText.setMaxWidth(CameraUtils.getScreenWidth(getContext()) / 4);
        targetText.setMaxWidth(CameraUtils.getScreenWidth(getContext()) / 4);

        // Conversation and keyboard types use black labels; every other type uses white labels,
        // including the centred source label, and swaps all three arrows to the OCR drawable.
        if (viewType == conversation || viewType == keyboard) {
            sourceText.setTextColor(Color.parseColor("#000000")); //색변경
            targetText.setTextColor(Color.parseColor("#000000"));
        } else {
            sourceText.setTextColor(Color.parseColor("#ffffff")); //색변경
            targetText.setTextColor(Color.parseColor("#ffffff"));
            sourceTextCenter.setTextColor(Color.parseColor("#FFFFFF"));
            targetArrow.setImageResource(R.drawable.ocr_exchange_arrow);
            sourceArrow.setImageResource(R.drawable.ocr_exchange_arrow);
            centerArrow.setImageResource(R.drawable.ocr_exchange_arrow);
        }

        if (viewType == 0 || viewType == 1) {
            sourceKey = "key_translated_source_locale";
            targetKey = "key_translated_target_locale";
        } else if (this.viewType == 2) {
            sourceKey = "key_translated_source_conversation";
            targetKey = "key_translated_target_conversation";
        } else if (viewType == 3) {
            sourceKey = "key_translated_source_ocr";
            targetKey = "key_translated_target_ocr";
        }
        // The labels are filled from storage before the attribute array is recycled, so the bar
        // shows the saved pair as soon as it is built.
        updateLanguages();
        ar.recycle();
    }

    /**
     * Reloads both languages from storage and redraws; the listeners and the swap button call it
     * after each write.
     */
    public final void updateLanguages() {
        String source = HttpLineFormatter.getUserLanguage(sourceKey);
        String target = HttpLineFormatter.getLocaleLanguage(targetKey);
        // Only type 2 seeds defaults, and it writes both values back on every call, unchanged when
        // a source was already stored.
        if (viewType == 2) {
            ArrayList<String> localeArray = new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(R.array.speak_and_speech_array)));
            String countryCode;
            // With no stored source the device locale decides: a language missing from
            // speak_and_speech_array, or English, gives en to zh; Chinese outside CN keeps its
            // country, so zh with TW gives zh_TW to en; any other listed language, including zh in
            // CN, keeps its code with target en.
            if (TextUtils.isEmpty(source)) {
                // Configuration.getLocales is used on API 24 and later, and the older locale field
                // below that.
                Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getResources().getConfiguration().getLocales().get(0) : getResources().getConfiguration().locale;
                source = locale.getLanguage();
                countryCode = locale.getCountry();
                if (!localeArray.contains(source)) {
                    source = "en";
                    target = "zh";
                } else if ("en".equals(source)) {
                    source = "en";
                    target = "zh";
                } else if ("zh".equals(source) && !"CN".equals(countryCode)) {
                    source = "zh" + "_" + countryCode;
                    target = "en";
                } else {
                    target = "en";
                }
            }
            HttpLineFormatter.setUserLanguage(sourceKey, source);
            HttpLineFormatter.setUserRegion(targetKey, target);
        }
        setSource(source);
        setTarget(target);
        // An empty source means auto-detect, so the swap icon is disabled and shown with the other
        // drawable.
        if (TextUtils.isEmpty(source)) {
            this.swapIcon.setImageResource(R.drawable.main_gnb_swap);
            this.swapIcon.setEnabled(false);
        } else {
            this.swapIcon.setEnabled(true);
            this.swapIcon.setImageResource(R.drawable.icon_change);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        LanguageSelectListener listener;

        switch (v.getId()) {
            case R.id.btn_source_language:
            case R.id.btn_source_language_center:
                // Both source buttons open LanguageActivity in mode 1 and the target button in
                // mode 2, passing whether viewType is 2 and the type itself.
                intent = LanguageActivity.newIntent(getContext(), 1, this.viewType == 2, this.viewType);
                listener = sourceListener;
                break;
            case R.id.btn_target_language:
                intent = LanguageActivity.newIntent(getContext(), 2, this.viewType == 2, this.viewType);
                listener = targetListener;
                break;
            case R.id.icon_change_language_middle:
                // Swap does nothing while the source is auto-detect; otherwise it exchanges the
                // stored values the same way the listeners' swap path does and reports through
                // sourceCallback.
                String beforeSource = HttpLineFormatter.getUserLanguage(sourceKey);
                if (TextUtils.isEmpty(beforeSource)) {
                    return;
                } else {
                    String beforeTarget = HttpLineFormatter.getLocaleLanguage(targetKey);
                    HttpLineFormatter.setUserLanguage(sourceKey, beforeTarget);
                    HttpLineFormatter.setUserRegion(targetKey, beforeSource);
                    updateLanguages();
                    EventBus.getDefault().post(new ToastUtils());
                    if (sourceCallback != null) {
                        sourceCallback.onLanguageChanged();
                    }
                    return;
                }
            default:
                return;
        }

        // The listener goes into static fields on both activities, so the last bar clicked
        // receives the next pick from either screen.
        LanguageActivity.listener = listener;
        SearchActivity.selectListener = listener;
        getContext().startActivity(intent);
    }

    private void setSource(String language) {
        String lang = null;
        String country = null;
        // Empty input shows the auto-detect string on both source labels.
        if (TextUtils.isEmpty(language)) {
            sourceText.setText(R.string.auto_detect);
            sourceTextCenter.setText(sourceText.getText());
        } else {
            Locale locale = LanguageHelper.toLocale(language);
            // Only the Locale.TRADITIONAL_CHINESE instance returned by LanguageHelper.toLocale
            // gets its country appended, e.g. "Chinese(Taiwan)" on an English device; other
            // locales show just the capitalized display language.
            if (locale == Locale.TRADITIONAL_CHINESE) {
                lang = locale.getDisplayLanguage();
                country = locale.getDisplayCountry();
                sourceText.setText(String.format("%s(%s)", BitmapUtils.capitalize(lang), country)); //문자변경
            } else {
                lang = locale.getDisplayLanguage();
                sourceText.setText(BitmapUtils.capitalize(lang));  //문자 변경
            }
            sourceTextCenter.setText(sourceText.getText());
        }
    }

    private void setTarget(String language) {
        String lang = null;
        String country = null;
        // Unlike setSource there is no empty case, so the target is always converted and shown as
        // a language name.
        Locale locale = LanguageHelper.toLocale(language);
        if (locale == Locale.TRADITIONAL_CHINESE) {
            lang = locale.getDisplayLanguage();
            country = locale.getDisplayCountry();
            targetText.setText(String.format("%s(%s)", BitmapUtils.capitalize(lang), country)); //문자변경
        } else {
            lang = locale.getDisplayLanguage();
            targetText.setText(BitmapUtils.capitalize(lang)); //문자 변경
        }
    }

    public void setCallback(TargetChangeListener callback) {
        this.targetCallback = callback;
    }

    public void setSourceCallback(SourceChangeListener callback) {
        this.sourceCallback = callback;
    }

    /**
     * Fired only for a target change that is not a swap; swaps from either side go to
     * SourceChangeListener.
     */
    public interface TargetChangeListener {
        void onChanged();
    }

    /**
     * Notified after the source changes or the two languages are swapped.
     */
    public interface SourceChangeListener {
        void onLanguageChanged();
    }
}
