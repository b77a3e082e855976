package events;

/**
 * Posted when the stored source language changes.
 */
public class LanguageChangedEvent {
}
