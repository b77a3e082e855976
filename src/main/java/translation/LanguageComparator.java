/*
 * Orders languages by their display names, compared with a collator for the translator's system
 * locale so that sorting follows that locale's alphabet rules. A collator is fetched on every
 * comparison.
 */
package translation;

import java.text.Collator;
import java.util.Comparator;

public final class LanguageComparator implements Comparator<TranslationLanguage> {

    public final Translator translator;

    public LanguageComparator(Translator translator) {
        this.translator = translator;
    }

    @Override
    public final int compare(TranslationLanguage o1, TranslationLanguage o2) {
        Collator collator = Collator.getInstance(translator.systemLocale);

        String name1 = o1.locale.getDisplayLanguage();
        String name2 = o2.locale.getDisplayLanguage();

        return collator.compare(name1, name2);
    }

}
