/*
 * Keeps the localization cache and, when a config file update arrives, reloads it on a new thread
 * through LocalizationLoader.
 */
package localization;

import android.content.Context;

import app.update.ConfigObserver;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class LocalizationWatcher extends ConfigObserver {
    public Context context;
    public ConcurrentHashMap<String, JSONObject> cache = new ConcurrentHashMap<>();
    /**
     * Must be true before file updates trigger any reload.
     */
    public boolean initialized;

    @Override
    public final void onFileUpdate(String fileName) {
        // Reloads only once initialized, and only when fileName is a substring of
        // "localizable.json".
        if (initialized && "localizable.json".contains(fileName)) {
            Context context = this.context;
            // The cast means only a LocalizationStore instance can reload here; any other subclass
            // throws ClassCastException.
            new Thread(new LocalizationLoader((LocalizationStore) this, context)).start();
        }
    }
}
