package adevents;

/**
 * Base of the ad events posted on the EventBus; key is the ad slot, e.g. "KEY_AD_BANNER_3".
 */
public class AdEvent {
    public String key;
}
