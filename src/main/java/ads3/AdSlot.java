package ads3;

/**
 * Told when the rewarded ad of a holder is dismissed or fails to show.
 */
public interface AdSlot {
    void onAdDismissed();
}
