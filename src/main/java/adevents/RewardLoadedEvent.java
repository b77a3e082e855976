package adevents;

/**
 * A rewarded video for key has loaded.
 */
public class RewardLoadedEvent extends AdEvent {
}
