package app.recent;

import dev.support.library.model.RecentLanguageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

import translation.LanguageHelper;
import translation.TranslationLanguage;
import translation.Translator;

/**
 * The languages recently set on one side (1 source, 2 target), newest first.
 */
public final class RecentLanguages {

    public static List<TranslationLanguage> getRecent(int type) {
        List<RecentLanguageModel> models = LitePal.where("type = ?", String.valueOf(type)).order("id desc")
                .find(RecentLanguageModel.class);
        List<TranslationLanguage> languages = new ArrayList<>();
        for (RecentLanguageModel model : models) {
            TranslationLanguage language = new TranslationLanguage();
            language.locale = LanguageHelper.toLocale(model.getLanguage());
            // LanguageSelectView stores Simplified Chinese as "zh"; nameMap keys it as the arrays do ("zh_CN").
            String key = "zh".equals(model.getLanguage()) ? Locale.SIMPLIFIED_CHINESE.toString() : model.getLanguage();
            language.displayName = Translator.instance.nameMap.get(key);
            languages.add(language);
        }
        return languages;
    }
}
