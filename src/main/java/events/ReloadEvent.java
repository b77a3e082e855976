package events;

/**
 * Posted when a screen has put back the stored OCR source language on leaving.
 */
public final class ReloadEvent {
}
