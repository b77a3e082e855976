package adevents;

/**
 * An interstitial for key has loaded.
 */
public class PreloadEvent extends AdEvent {
}
