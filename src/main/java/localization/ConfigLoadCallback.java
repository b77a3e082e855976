package localization;

/**
 * Told when a config manager has finished a reload (on the loading thread).
 */
public interface ConfigLoadCallback {
    void onLoaded();
}
