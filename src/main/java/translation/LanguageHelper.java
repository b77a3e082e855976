/*
 * Holds the language tags that a resource lists as supported, along with the device's current
 * locale. It answers whether a language pair falls in that set and routes translation requests to
 * one of two backends. It also maps language strings, including several Chinese spellings, to
 * locales.
 */
package translation;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.aresmob.scantranslator.R;

import dev.support.library.google.GoogleTranslator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public final class LanguageHelper {

    public static LanguageHelper instance;

    public ArrayList<String> supportedLanguages = new ArrayList<String>();
    public Locale currentLocale;

    public LanguageHelper(Context context) {
        ArrayList<String> languages_microsoft = new ArrayList<String>(Arrays
                .asList(context.getResources().getStringArray(R.array.languages_microsoft)));
        // Replaces the empty list created at the field; tags are kept exactly as the resource
        // lists them.
        this.supportedLanguages = languages_microsoft;
        // Newer API levels expose a list of locales, and its first entry is the primary one, the
        // same locale the older single field gives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }
    }

    public boolean canTranslate(TranslationLanguage fromLanguage, TranslationLanguage toLanguage) {
        // An auto source has the tag "", so only the target is checked; auto to French passes if
        // "fr" is listed.
        if (fromLanguage.isAuto && supportedLanguages.contains(toLanguage.getTag())) {
            return true;
        }
        if (supportedLanguages.contains(fromLanguage.getTag()) && supportedLanguages.contains(toLanguage.getTag())) {
            return true;
        } else {
            return false;
        }

    }

    public void translateWithGoogle(final String url, final String fromLanguage, final String toLanguage, final GoogleTranslator.ResultListener listener, final String originalText, final HashMap<String, String> dictionary) {
        // Double-checked creation under the class lock; the dictionary matters only for the first
        // call, which builds the shared instance.
        if (GoogleTranslator.instance == null) {
            synchronized (GoogleTranslator.class) {
                if (GoogleTranslator.instance == null) {
                    GoogleTranslator.instance = new GoogleTranslator(dictionary);
                }
            }
        }
        GoogleTranslator googleTranslator = GoogleTranslator.instance;
        // target language falls back to English
        String targetLanguage = TextUtils.isEmpty(toLanguage) ? "en" : toLanguage;
        // The callback gets the caller's original target even when that target was empty and "en"
        // was sent.
        googleTranslator.translateOp.getTranslation(originalText, googleTranslator.normalizeLanguage(fromLanguage),
                googleTranslator.normalizeLanguage(targetLanguage), url,
                new dev.support.library.google.TranslateCallback(listener, fromLanguage, url, toLanguage));
    }


    public void translateWithMicrosoft(final Context context, final String originalText,
                                       TranslationLanguage fromLanguage,
                                       final TranslationLanguage toLanguage,
                                       final Translator.TranslationCallback callback, final String key) {
        // Delegates to the shared translator, which must already be assigned or this throws
        // NullPointerException.
        Translator.instance.translate(context, originalText, fromLanguage, toLanguage, callback, key);
    }

    public static Locale toLocale(String locale) {
        if (locale == null)
            return Locale.ENGLISH;
        if (locale.equals("zh_CN") || locale.equals("zh-CN") || locale.equalsIgnoreCase("zh-chs"))
            return Locale.SIMPLIFIED_CHINESE;
        if (locale.equals("zh_TW") || locale.equals("zh-TW") || locale.toLowerCase().equals("zh-hant"))
            return Locale.TRADITIONAL_CHINESE;
        // No region is split off here, so "pt_BR" becomes a language-only locale built from the
        // whole string, lowercased.
        return new Locale(locale);
    }

}
