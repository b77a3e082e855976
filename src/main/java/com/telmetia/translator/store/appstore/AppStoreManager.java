/*
 * Loads the purchase-screen config from a named JSON file on a background thread and serves the
 * parsed AppStoreBean and localized strings. instance() returns one shared manager for
 * "app_store.json", while get(fileName) returns a new, uncached manager for another file.
 * asyncReload clears isLoaded, then parses the bean and any "localizable" table under mLock, calls
 * the callback and finally sets isLoaded. The callback must be set before asyncReload to be
 * notified.
 */
package com.telmetia.translator.store.appstore;

import android.content.Context;
import android.text.TextUtils;

import app.update.AppUpdateManager;

import config.LocalizableConfigManager;

import java.util.concurrent.locks.ReentrantLock;

import localization.ConfigLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : App商店
 */

public class AppStoreManager extends LocalizableConfigManager {

    private static volatile AppStoreManager instance;

    /**
     * Double-checked locking on a volatile field creates only one shared instance even when
     * several threads race here.
     */
    public static AppStoreManager instance() {
        if (instance == null) {
            synchronized (AppStoreManager.class) {
                if (instance == null) {
                    instance = new AppStoreManager();
                }
            }
        }
        return instance;
    }

    public static AppStoreManager get(String fileName) {
        AppStoreManager manager = new AppStoreManager();
        manager.mFileName = fileName;
        return manager;
    }

    private static final String FILE_NAME_FEATURE_DEFAULT = "app_store.json";


    private AppStoreBean mBean;

    private String mFileName = FILE_NAME_FEATURE_DEFAULT;

    public boolean isLoaded() {
        return isLoaded;
    }

    private volatile boolean isLoaded;

    @Override
    public void asyncReload(final Context context) {
        // The callback runs on the background thread before isLoaded becomes true, so isLoaded
        // still reads false inside onLoaded.
        isLoaded = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = AppUpdateManager.loadModelJson(context, mFileName);

                // A file that fails to load still calls onLoaded but leaves mBean unchanged, so it
                // stays null if no earlier load succeeded.
                if (json == null) {
                    if (mCallback != null) {
                        mCallback.onLoaded();
                    }
                } else {
                    mLock.lock();
                    mBean = AppStoreBean.parse(json);

                    if (json.has("localizable")) {
                        try {
                            JSONObject localizableJSON = json.getJSONObject("localizable");
                            initLocalizable(localizableJSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    mLock.unlock();

                    if (mCallback != null) {
                        mCallback.onLoaded();
                    }
                }

                isLoaded = true;
            }
        }).start();
    }

    private ReentrantLock mLock = new ReentrantLock();

    /**
     * Reads under the same lock the loader holds while parsing; it returns null until a load has
     * parsed a bean.
     */
    public AppStoreBean get() {
        try {
            mLock.lock();

            return mBean;
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public String getString(String originalText) {
        // Falls back to the given text when the localizable table has no entry or the entry is
        // empty.
        String translatedText = getLocalizableString(originalText);
        if (!TextUtils.isEmpty(translatedText)) {
            return translatedText;
        }

        return originalText;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    private ConfigLoadCallback mCallback;

    public AppStoreManager setCallback(ConfigLoadCallback mCallback) {
        this.mCallback = mCallback;
        return this;
    }
}
