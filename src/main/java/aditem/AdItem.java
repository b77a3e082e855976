package aditem;

/**
 * One ad slot of the ad config. type: 1 banner, 2 interstitial, 3 rewarded; provider names the
 * network ("AdMob", "MAX"); the intervals throttle how often it shows.
 */
public class AdItem {
    public String key;
    public String adUnitId;
    public int type;
    public String provider;
    public int preloadCount;
    public int enterInterval;
    public int showInterval;
    public int intervalMinutes;
}
