package app.language.event;

/**
 * Posted when a language row is picked; LanguageActivity closes on it.
 */
public class LanguageSelectedEvent {
}
