package localization;

/**
 * The concrete watcher that LocalizationLoader fills; instance is a static shared slot.
 */
public final class LocalizationStore extends LocalizationWatcher {
    public static LocalizationStore instance;
}
