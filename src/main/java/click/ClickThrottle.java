package click;

/**
 * The time of the last accepted click, shared by the lists that drop repeated clicks.
 */
public final class ClickThrottle {
    public static long lastClickTime;
}
