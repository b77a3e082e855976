package app.update;

/**
 * Registered with AppUpdateManager.addObserver; told the name of each config file that was
 * downloaded anew or reset to its bundled copy.
 */
public abstract class ConfigObserver {
    public abstract void onFileUpdate(String fileName);
}
