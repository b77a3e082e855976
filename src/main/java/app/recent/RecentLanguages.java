package app.recent;

import dev.support.library.model.RecentLanguageModel;

import java.util.ArrayList;
import java.util.List;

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
            language.displayName = Translator.instance.nameMap.get(model.getLanguage());
            languages.add(language);
        }
        return languages;
    }
}
