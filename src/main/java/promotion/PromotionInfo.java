package promotion;

/**
 * Plain holder filled by PromotionManager.onSuccess; fields missing from the response stay null or
 * 0.
 */
public final class PromotionInfo {
	public String appId;
	public String title;
	public String message;
	public int activeCount;
	public String goTarget;
	public int resetTime;
	public String cancelMessage;
}
