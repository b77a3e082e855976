/*
 * Refills a LocalizationStore's cache from the "localizable.json" model file loaded through
 * AppUpdateManager, keeping only top-level entries whose values are JSON objects; it runs as a
 * Runnable on its own thread.
 */
package localization;

import android.content.Context;

import app.update.AppUpdateManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocalizationLoader implements Runnable {
    public final LocalizationStore owner;
    public final Context context;

    public LocalizationLoader(LocalizationStore localizationStore, Context context) {
        this.owner = localizationStore;
        this.context = context;
    }

    @Override
    public void run() {
        JSONObject json = AppUpdateManager.loadModelJson(context, "localizable.json");
        // A missing or unreadable file leaves the existing cache untouched, because this return
        // comes before the clear.
        if (json == null) return;
        owner.cache.clear();
        LocalizationWatcher store = owner;
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                Object value = json.get(key);
                // Strings, arrays and other non-object values are skipped.
                if (value instanceof JSONObject) {
                    store.cache.put(key, (JSONObject) value);
                }
            } catch (JSONException e) {
                // A key whose value can't be read is logged and the remaining keys still load.
                e.printStackTrace();
            }
        }
    }
}
