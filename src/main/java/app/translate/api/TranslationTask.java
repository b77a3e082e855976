/*
 * Contract for a translation job: its id, whether it is active, its current language and a map of
 * translators keyed by language.
 */
package app.translate.api;

import java.util.HashMap;

import language.Language;
import language.Translator;
import task.TaskId;

public interface TranslationTask {
    public boolean isActive();
    public void setLanguage(Language language);
    public Language getLanguage();
    public HashMap<Language, Translator> getTranslators();
    public TaskId getId();
}
