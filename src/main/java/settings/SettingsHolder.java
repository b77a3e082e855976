/*
 * Shared SettingsProvider whose delegate is fixed to DefaultSettings.DEFAULT when the single
 * INSTANCE is built.
 */
package settings;

import config.SettingsProvider;
import config.SettingsStore;

public final class SettingsHolder implements SettingsProvider {
    public static final SettingsHolder INSTANCE = new SettingsHolder();
    public final SettingsStore delegate;

    public SettingsHolder() {
        this.delegate = DefaultSettings.DEFAULT;
    }
}
