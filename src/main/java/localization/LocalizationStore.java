/*
 * Lazily created shared localization store; asyncReload refills its inherited cache on a fresh
 * thread and returns at once.
 */
package localization;

import android.content.Context;

public final class LocalizationStore extends LocalizationWatcher {
    public static volatile LocalizationStore instance;

    public static LocalizationStore getInstance() {
        if (instance == null) {
            synchronized (LocalizationStore.class) {
                // The second check under the lock stops two threads from both creating an
                // instance.
                if (instance == null) {
                    instance = new LocalizationStore();
                }
            }
        }
        return instance;
    }

    public void asyncReload(Context context) {
        new Thread(new LocalizationLoader(this, context)).start();
    }
}
