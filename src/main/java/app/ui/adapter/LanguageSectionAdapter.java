/*
 * Binds language rows in a sectioned list. Each row shows the language name, an optional
 * native-name line, a speech icon and a check mark on the currently saved language. The saved
 * language is read from preference keys chosen by the constructor's type argument. mode 1 reads
 * the saved source language, and other modes read the saved target language. Each tap goes through
 * LanguageClickListener.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.bean.LanguageSectionBean;

import java.util.List;
import java.util.Locale;

import baseadapter.BaseSectionAdapter;
import baseadapter.ViewHolder;
import imaging.BitmapUtils;
import translation.TranslationLanguage;
import translation.Translator;
import app.support.HttpLineFormatter;

public final class LanguageSectionAdapter extends BaseSectionAdapter {
    /**
     * Compact rows skip the native-name line and never show the speech icon.
     */
    public boolean compact;
    /**
     * Preference key names for the saved source and target languages; they stay null for a type
     * other than 0 to 3.
     */
    public String sourceKey;
    public String targetKey;
    public LanguageSelectListener listener;
    public int mode;

    public LanguageSectionAdapter(int mode, List<LanguageSectionBean> data, boolean compact, int type) {
        super(data);
        this.mode = mode;
        this.compact = compact;
        // 2 selects the conversation keys, 3 the OCR keys, and 0 or 1 the general locale keys.
        switch(type) {
            case 2 : {
                this.sourceKey = "key_translated_source_conversation";
                this.targetKey = "key_translated_target_conversation";
                return;
            }
            case 3 : {
                this.sourceKey = "key_translated_source_ocr";
                this.targetKey = "key_translated_target_ocr";
                return;
            }
            case 0 :
            case 1 : {
                this.sourceKey = "key_translated_source_locale";
                this.targetKey = "key_translated_target_locale";
            }
        }
    }

    /**
     * Runs the text through BitmapUtils.capitalize before showing it.
     */
    public void setFormattedText(TextView textView, String text) {
        textView.setText(BitmapUtils.capitalize(text));
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        LanguageSectionBean section = (LanguageSectionBean)item;

        // The section's payload field t holds the row's language.
        TranslationLanguage language = section.t;
        TextView presetText = (TextView)holder.getView(R.id.text_language);
        TextView text = (TextView)holder.getView(R.id.text_local_language);
        if (language.isAuto) {
            presetText.setText(context.getString(R.string.auto_detect));
            // 8 is View.GONE, so auto-detect rows show only the "auto detect" label.
            text.setVisibility(8);
        } else {
            text.setVisibility(View.VISIBLE);
            String langName;
            // Traditional Chinese shows the language with its country, such as "Chinese(Taiwan)".
            // When the device country is CN, Filipino shows a fixed localized name. Every other
            // language shows its display language. The Traditional Chinese test is an identity
            // comparison against the Locale constant.
            langName = (Locale.TRADITIONAL_CHINESE == language.locale) ? (language.locale).getDisplayLanguage()+"("+(language.locale).getDisplayCountry()+")" : "CN".equals(Locale.getDefault().getCountry()) && "Filipino".equalsIgnoreCase((language.locale).getDisplayLanguage()) ? "\u5854\u52a0\u6d1b\u6587" : (language.locale).getDisplayLanguage();
            this.setFormattedText(presetText, langName);
            if (!this.compact) {
                // In compact mode this line is made visible but its text is not set here.
                langName = TextUtils.isEmpty(language.displayName) ? "" : "(" + language.displayName + ")";
                this.setFormattedText(text, langName);
            }
        }

        View speakImageView = holder.getView(R.id.image_speech);
        // The speaker icon shows only in mode 1, outside compact mode, for a non-auto language
        // that the Translator can recognise.
        if (this.mode != 1 || this.compact || language.isAuto || !Translator.instance.isSpeechLanguage(language.locale.toString())) {
            speakImageView.setVisibility(View.INVISIBLE);
        } else {
            speakImageView.setVisibility(View.VISIBLE);
        }

        ImageView selectedImageView = (ImageView)holder.getView(R.id.image_selected);
        // mode 1 reads the saved user language under sourceKey, and other modes read the locale
        // language under targetKey.
        String sourceLang = (this.mode == 1) ? HttpLineFormatter.getUserLanguage(this.sourceKey) : HttpLineFormatter.getLocaleLanguage(this.targetKey);

        // With nothing saved, only the auto-detect row is checked. Otherwise auto is unchecked,
        // Traditional Chinese must match the full locale string such as "zh_TW", and other
        // languages match on the language code alone, so a saved "en" checks any English row.
        if (TextUtils.isEmpty(sourceLang)) {
            if (!language.isAuto) {
                selectedImageView.setVisibility(View.GONE);
            } else {
                selectedImageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (language.isAuto) {
                selectedImageView.setVisibility(View.GONE);
            } else {
                if (language.locale == Locale.TRADITIONAL_CHINESE) {
                    if (!sourceLang.equals(language.locale.toString())) {
                        selectedImageView.setVisibility(View.GONE);
                    } else {
                        selectedImageView.setVisibility(View.VISIBLE);
                    }
                } else if (!sourceLang.equals(language.locale.getLanguage())) {
                    selectedImageView.setVisibility(View.GONE);
                } else {
                    selectedImageView.setVisibility(View.VISIBLE);
                }
            }
        }

        View container = holder.getView(R.id.container_language);
        // Each bind attaches a new listener carrying this row's language.
        container.setOnClickListener(new LanguageClickListener(this, language));
    }
}
