package config;

import android.content.Context;
import android.text.TextUtils;

import app.update.AppUpdateManager;
import app.update.ConfigObserver;

import java.util.Locale;

import org.json.JSONObject;

/**
 * A config file read by name (bundled asset, or the newer downloaded copy) with its "localizable"
 * texts: {"<text>": {"<language>": "<translation>"}}. It reloads when the update check replaces the file.
 */
public abstract class LocalizableConfigManager extends ConfigObserver {
    public boolean initialized;
    public Context context;
    private JSONObject localizable;

    /**
     * Only the first call registers for file updates and starts the load.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.context = context.getApplicationContext();
        AppUpdateManager.getInstance().addObserver(this);
        asyncReload(context);
    }

    public abstract void asyncReload(Context context);

    public abstract String getFileName();

    public abstract String getString(String text);

    public void initLocalizable(JSONObject localizable) {
        this.localizable = localizable;
    }

    /**
     * The text in the device language, or null. Chinese is "zh-Hans" for mainland or no country,
     * else "zh-Hant".
     */
    public String getLocalizableString(String text) {
        JSONObject texts = localizable == null || text == null ? null : localizable.optJSONObject(text);
        if (texts == null) {
            return null;
        }
        String language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)) {
            String country = Locale.getDefault().getCountry();
            language = TextUtils.isEmpty(country) || "CN".equals(country) ? "zh-Hans" : "zh-Hant";
        }
        return texts.optString(language, null);
    }

    @Override
    public void onFileUpdate(String fileName) {
        if (AppUpdateManager.toJsonFileName(fileName).equals(AppUpdateManager.toJsonFileName(getFileName()))) {
            asyncReload(context);
        }
    }
}
