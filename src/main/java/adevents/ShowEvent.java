package adevents;

/**
 * An interstitial for key is being shown.
 */
public class ShowEvent extends AdEvent {
}
