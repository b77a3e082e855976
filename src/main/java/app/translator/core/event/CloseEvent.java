package app.translator.core.event;

/**
 * Posted when a typed-text translation screen of the older versions is left.
 */
public final class CloseEvent {
}
