package sync;

import dev.support.library.model.RecentLanguageModel;

import org.litepal.LitePal;

/**
 * Keeps each language the user sets as the newest recent language of its side (1 source, 2 target),
 * which the language screen lists.
 */
public final class SettingReporter {

    public static void report(int type, String code) {
        LitePal.deleteAll(RecentLanguageModel.class, "language = ? and type = ?", code, String.valueOf(type));
        RecentLanguageModel model = new RecentLanguageModel();
        model.setLanguage(code);
        model.setType(type);
        model.save();
    }
}
