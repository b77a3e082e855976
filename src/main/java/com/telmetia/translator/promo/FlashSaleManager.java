/*
 * Keeps one process-wide flash-sale configuration, loaded from a named JSON file on a background
 * thread. asyncReload clears isLoaded, parses the file into a FlashSaleBean and hands its
 * localizable object to the inherited initLocalizable, all under mLock, then sets isLoaded. get
 * reads the bean under the same lock, and getString looks up localized text.
 */
package com.telmetia.translator.promo;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.locks.ReentrantLock;

import app.update.AppUpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

import config.LocalizableConfigManager;

/**
 * 闪购管理
 */
public class FlashSaleManager extends LocalizableConfigManager {
    private static final String FILE_NAME_FEATURE_DEFAULT = "flash_sale.json";

    /**
     * Volatile so that the double-checked locking in instance() does not publish a partly built
     * manager.
     */
    private static volatile FlashSaleManager instance;
    private FlashSaleBean mBean;
    private volatile boolean isLoaded;
    private String mFileName = FILE_NAME_FEATURE_DEFAULT;
    private ReentrantLock mLock = new ReentrantLock();

    public static FlashSaleManager instance() {
        if (null == instance) {
            synchronized (FlashSaleManager.class) {
                if (null == instance) {
                    instance = new FlashSaleManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void asyncReload(final Context context) {
        isLoaded = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = AppUpdateManager.loadModelJson(context, mFileName);
                if (jsonObject != null) {
                    mLock.lock();
                    mBean = FlashSaleBean.parse(jsonObject);
                    if (jsonObject.has("localizable")) {
                        try {
                            JSONObject objLocalizable = jsonObject.getJSONObject("localizable");
                            initLocalizable(objLocalizable);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mLock.unlock();
                }
                // isLoaded becomes true even when the file gives no JSON, so it marks that the
                // attempt finished, not that it succeeded; in that case mBean keeps its previous
                // value.
                isLoaded = true;
            }
        }).start();
    }

    public FlashSaleBean get() {
        try {
            mLock.lock();
            return mBean;
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public String getString(final String key) {
        String ret = getLocalizableString(key);
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        // Falls back to the key itself, so getString("buy_now") with no localized entry returns
        // "buy_now".
        return key;
    }

    public boolean isLoaded() {
        return isLoaded;
    }
}
