package adevents;

/**
 * The rewarded video for key granted its reward.
 */
public class RewardEvent extends AdEvent {
}
