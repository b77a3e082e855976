/*
 * Keeps one process-wide instance that loads a JSON config file in the background, parses it into
 * a SmallStoreBean and passes its "localizable" block to the base class for string lookup.
 * asyncReload clears the loaded flag and then reads the file on a new thread. It swaps in the
 * parsed bean and localized strings while holding the same lock that get takes. The flag turns
 * true when the thread ends, even if the file could not be read, so isLoaded means the attempt
 * finished, not that data exists.
 */
package com.telmetia.translator.store.small;

import android.content.Context;
import android.text.TextUtils;

import logging.Log2;

import java.util.concurrent.locks.ReentrantLock;

import app.update.AppUpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

import config.LocalizableConfigManager;

public class SmallStoreManager extends LocalizableConfigManager {
    private static final String FILE_NAME_FEATURE_DEFAULT = "small_store.json";
    /**
     * volatile is required for the double-checked locking in instance(), so other threads never
     * see a half-built object.
     */
    private static volatile SmallStoreManager instance;
    private volatile boolean isLoaded;
    private SmallStoreBean mFeatureProductBean;
    private String mFileName = FILE_NAME_FEATURE_DEFAULT;
    private ReentrantLock mLock = new ReentrantLock();

    public static SmallStoreManager instance() {
        if (instance == null) {
            synchronized (SmallStoreManager.class) {
                if (instance == null) {
                    instance = new SmallStoreManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void asyncReload(final Context context) {
        // Cleared before the thread starts, so a caller polling isLoaded sees the reload as in
        // progress at once.
        this.isLoaded = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject loadModelJson = AppUpdateManager.loadModelJson(context, SmallStoreManager.this.mFileName);
                Log2.error("" + loadModelJson);
                // If the file cannot be read, the earlier bean and strings are left in place.
                if (loadModelJson != null) {
                    // get blocks while the bean and localizable strings are being replaced.
                    SmallStoreManager.this.mLock.lock();
                    SmallStoreManager.this.mFeatureProductBean = SmallStoreBean.parse(loadModelJson);
                    if (loadModelJson.has("localizable")) {
                        try {
                            SmallStoreManager.this.initLocalizable(loadModelJson.getJSONObject("localizable"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    SmallStoreManager.this.mLock.unlock();
                }
                SmallStoreManager.this.isLoaded = true;
            }
        }).start();
    }

    public SmallStoreBean get() {
        try {
            this.mLock.lock();
            return this.mFeatureProductBean;
        } finally {
            this.mLock.unlock();
        }
    }

    @Override
    public String getFileName() {
        return this.mFileName;
    }

    @Override
    public String getString(String str) {
        // For example, getString("buy") returns the localized text for "buy" if there is one, else
        // "buy" itself.
        String localizableString = getLocalizableString(str);
        if (!TextUtils.isEmpty(localizableString)) {
            return localizableString;
        }
        return str;
    }

    public boolean isLoaded() {
        return this.isLoaded;
    }
}
