package adevents;

/**
 * The rewarded video for key is being shown.
 */
public class RewardAdShownEvent extends AdEvent {
}
