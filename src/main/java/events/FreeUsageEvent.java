package events;

/**
 * Posted when a rewarded video grants one more free use.
 */
public class FreeUsageEvent {
}
