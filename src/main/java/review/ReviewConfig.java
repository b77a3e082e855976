package review;

/**
 * When MainActivity asks for a review: after intervalMinutes in time mode, or from the
 * showCountThreshold-th launch in count mode.
 */
public final class ReviewConfig {
    public boolean enabled = true;
    public int intervalMinutes = 30;
    public int showCountThreshold = 5;
}
