package adevents;

/**
 * The launch interstitial for key was closed or failed to show.
 */
public class LaunchEvent extends AdEvent {
}
