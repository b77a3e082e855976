/*
 * Holds the API keys and request headers the camera translation feature uses, merged from three
 * sources: a local JSON config loaded through AppUpdateManager, a remote JSON config fetched over
 * HTTP, and the last remote response cached in preferences. init restores the cached remote keys,
 * registers for config-file updates and calls applyConfig, which rebuilds both header maps,
 * decrypts the local keys and starts a remote fetch whose callback later replaces keys. The key
 * getters then choose between local keys, remote pro keys and remote standard keys using the
 * useLocalKeys, usePro and regionAlternate flags.
 */
package app.camera;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.auth.AuthScope;

import dev.support.library.service.Configs;
import dev.support.library.service.Keys;
import dev.support.library.service.LocalConfigs;
import dev.support.library.service.LocalKeys;

import app.base.BaseApplication;

import java.util.HashMap;
import java.util.Iterator;

import app.update.AppUpdateManager;
import app.update.ConfigObserver;

import com.google.gson.Gson;

import crypto.CryptoHelper;

import logging.Log2;

import org.json.JSONObject;

import prefs.PrefUtils;

public final class CameraTranslator extends ConfigObserver {
    /**
     * Filled lazily by getInstance with double-checked locking; volatile so a thread that skips
     * the lock never sees a partly constructed object.
     */
    public static volatile CameraTranslator instance;
    /**
     * Static and mutable: applyConfig overwrites it with the local config's endPoint when that is
     * non-empty, and every later fetchRemoteConfig call then uses the new address.
     */
    public static String configUrl = new String(Base64.decode("aHR0cHM6Ly9hcHAudGFsa2FvLmNvbS92MS9hbmRyb2lkL2NhbWVyYV90cmFuc2xhdGUvY2FtZXJhX3RyYW5zbGF0b3JfY29tcHV0ZXJfdmlzaW9uLmpzb24=".getBytes(), Base64.NO_WRAP));
    /**
     * init resets this to false, and only getCloudVisionKey reads it.
     */
    public boolean useLocalKeys;
    public boolean usePro;
    /**
     * init resets this to false; getHeaders, getGoogleTranslateKey and getMicrosoftTranslateKey
     * switch to heads2 or local keys when it is true.
     */
    public boolean regionAlternate;
    /**
     * Set at the start of init, so getHeaders triggers lazy initialization at most once.
     */
    public boolean initialized;
    /**
     * Remote keys: seeded from the preference cache in init and replaced on each successful fetch,
     * from the HTTP callback.
     */
    public Keys keys;
    public LocalKeys localKeys;
    /**
     * Final maps that applyConfig clears and refills in place, so a map already returned by
     * getHeaders reflects later config updates.
     */
    public final HashMap<String, String> heads = new HashMap<>();
    public final HashMap<String, String> heads2 = new HashMap<>();
    public LocalConfigs localConfigs;
    public Context appContext;
    /**
     * Fallback version sent in the user agent when no local config can be loaded.
     */
    public String cameraTranslatorVersion = "147.0";

    /**
     * 普通用户 调用 Google Cloud API 的次数上限
     *
     * @return the times
     */
    public final int getCloudVisionLimit() {
        // Debug builds get a fixed limit of 100, and the local config's value is used only when
        // the app is not in debug mode.
        if (BaseApplication.instance.debug) {
            return 100;
        }
        if (localConfigs != null) {
            return localConfigs.getNormalUserCloudVisionLimit();
        }
        return 3;
    }

    public final HashMap<String, String> getHeaders() {
        if (!initialized && BaseApplication.instance != null) {
            init(BaseApplication.instance);
        }
        // heads2 wins only when regionAlternate is set and it actually holds entries; otherwise
        // heads is returned, and it is never empty after applyConfig.
        if (regionAlternate && !heads2.isEmpty()) {
            return heads2;
        }
        return heads;
    }

    public final void fetchRemoteConfig(Context context, String configVersion) {

        // For version "147.0" the agent is "camera_translator, v.147.0".
        String userAgent = String.format("camera_translator, v.%s", configVersion);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setUserAgent(userAgent);
        httpClient.setMaxRetriesAndTimeout(3, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
        // Basic auth with empty user and password, applied to any host.
        httpClient.setBasicAuth("", "", AuthScope.ANY, false);

        // Asynchronous. keys change only after a successful parse, so a failed request or bad JSON
        // leaves the previous keys in place.
        // The system property "standin.camera.config.url" names another server (scheme and host) to fetch from.
        String standIn = System.getProperty("standin.camera.config.url");
        httpClient.get(context, standIn != null ? standIn + "/camera_translator.json" : configUrl, null, new AsyncHttpResponseHandler() {
            @Override
            public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Gson mapper = new Gson();
                    String response = new String(responseBody);
                    // An empty body makes Gson return null, so c.getKeys() throws, the catch logs
                    // it, and both keys and the cache stay unchanged.
                    Configs c = mapper.fromJson(response, Configs.class);
                    // The raw body is cached only after parsing succeeds, so init on the next
                    // start can restore these same keys before any network reply.
                    keys = c.getKeys();
                    Log2.error("AsyncHttpClient Receive : " + statusCode);
                    //缓存远程key
                    PrefUtils.put("key_main_api_key", response);
                } catch (Exception e) {
                    Log2.error(e.toString());
                }
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log2.error("onFailure:" + error);
            }
        });
    }

    /**
     * Order matters: the flags and cached keys must be set before applyConfig, because applyConfig
     * starts a new fetch whose callback may replace keys.
     */
    public final void init(Context context) {
        initialized = true;
        appContext = context.getApplicationContext();
        // Registration is what lets onFileUpdate reapply the config when the local file changes.
        AppUpdateManager.getInstance().addObserver(this);
        regionAlternate = false;
        useLocalKeys = false;
        String s = PrefUtils.getString("key_main_api_key", "");
        if (!TextUtils.isEmpty(s)) {
            keys = new Gson().fromJson(s, Configs.class).getKeys();
            Log2.error("read cache:" + keys);
        }
        // appContext is used rather than the caller's context so that the stored reference is the
        // application context.
        applyConfig(appContext);
    }

    public static CameraTranslator getInstance() {
        if (instance == null) {
            synchronized (CameraTranslator.class) {
                if (instance == null) {
                    instance = new CameraTranslator();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves the version for the user agent from the local config, falling back to
     * cameraTranslatorVersion, and starts a fetch without touching the headers or local keys.
     */
    public final void loadConfig(Context context) {

        JSONObject result = AppUpdateManager.loadModelJson(context, "camera_translator.json");
        String configVersion = cameraTranslatorVersion;
        if (result != null) {
            Gson mapper = new Gson();
            localConfigs = mapper.fromJson(result.toString(), LocalConfigs.class);
            configVersion = localConfigs.getCameraTranslatorVersion();

        }
        fetchRemoteConfig(context, configVersion);
    }

    /**
     * Priority: local key when useLocalKeys is set and local keys exist, then the remote pro key
     * if usePro and non-empty, then the remote standard key, else the fixed default string.
     */
    public final String getCloudVisionKey() {
        if (useLocalKeys && localKeys != null) {
            return localKeys.getCloudVisionKey();
        }
        if (keys != null) {
            if (usePro) {
                String key = keys.getCloudVisionKeyPro();
                if (!TextUtils.isEmpty(key)) {
                    return key;
                }
            }
            return keys.getCloudVisionKey();
        }
        return "YOUR_CLOUD_VISION_API_KEY";
    }

    /**
     * With regionAlternate set, only local keys are consulted; if they are missing the default
     * string is returned rather than falling back to remote keys.
     */
    public final String getGoogleTranslateKey() {
        if (regionAlternate) {
            if (localKeys != null) {
                return localKeys.getGoogleTranslateKey();
            }
            return "YOUR_GOOGLE_TRANSLATE_API_KEY";
        }
        if (keys != null) {
            if (usePro) {
                String key = keys.getGoogleTranslateKeyPro();
                if (!TextUtils.isEmpty(key)) {
                    return key;
                }
            }
            return keys.getGoogleTranslateKey();
        }
        return "YOUR_GOOGLE_TRANSLATE_API_KEY";
    }

    /**
     * Unlike the Google getter, regionAlternate with no local keys falls through to the remote
     * key, and there is no pro variant.
     */
    public final String getMicrosoftTranslateKey() {
        if (regionAlternate) {
            if (localKeys != null) {
                return localKeys.getMicrosoftTranslateKey();
            }
        }
        if (keys != null) {
            return keys.getMicrosoftTranslateKey();
        }
        return "YOUR_MICROSOFT_TRANSLATOR_KEY";
    }

    public final void applyConfig(Context context) {
        // Clearing first keeps entries removed from the new config from lingering; if the local
        // config is missing, heads ends up holding only the defaults added at the end.
        heads.clear();
        heads2.clear();
        JSONObject result = AppUpdateManager.loadModelJson(context, "camera_translator.json");
        if (result != null) {
            Gson mapper = new Gson();
            localConfigs = mapper.fromJson(result.toString(), LocalConfigs.class);
            Object obj_heads = localConfigs.getHeads();
            if (obj_heads != null) {
                try {
                    // A parse error stops copying for this map only; entries already put stay, and
                    // heads2 is still processed.
                    JSONObject object = new JSONObject(obj_heads.toString());
                    Iterator<String> keys = object.keys();
                    String key;
                    String value;
                    while (keys.hasNext()) {
                        // 获取 key
                        key = keys.next();
                        // 获取该 key 对应的 value
                        value = object.getString(key);
                        heads.put(key, value);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            obj_heads = localConfigs.getHeads2();
            if (obj_heads != null) {
                try {
                    JSONObject object = new JSONObject(obj_heads.toString());
                    Iterator<String> keys = object.keys();
                    String key;
                    String value;
                    while (keys.hasNext()) {
                        // 获取 key
                        key = keys.next();
                        // 获取该 key 对应的 value
                        value = object.getString(key);
                        heads2.put(key, value);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // These values are still encrypted here and are decrypted in place below.
            localKeys = localConfigs.getKeys();
            String endPoint = localConfigs.getEndPoint();
            if (!TextUtils.isEmpty(endPoint)) {
                configUrl = endPoint;
            }
            // The fetch only writes keys, so starting it before the local keys are decrypted does
            // not race with that decryption.
            fetchRemoteConfig(context, localConfigs.getCameraTranslatorVersion());
            if (localKeys != null) {
                String temp;
                CryptoHelper aes = new CryptoHelper();
                temp = localKeys.getCloudVisionKey();
                if (!TextUtils.isEmpty(temp)) {
                    localKeys.setCloudVisionKey(aes.decrypt(temp));
                }
                temp = localKeys.getGoogleTranslateKey();
                if (!TextUtils.isEmpty(temp)) {
                    localKeys.setGoogleTranslateKey(aes.decrypt(temp));
                }
                temp = localKeys.getMicrosoftTranslateKey();
                if (!TextUtils.isEmpty(temp)) {
                    localKeys.setMicrosoftTranslateKey(aes.decrypt(temp));
                }
            }
        } else {
            fetchRemoteConfig(context, cameraTranslatorVersion);
        }
        // Default headers are added only when the local config provided none.
        if (heads.isEmpty()) {
            heads.put("X-Android-Package", new String(Base64.decode("Y29tLnRpY2t0YWxrLmNhbWVyYXRyYW5zbGF0b3I=".getBytes(), Base64.DEFAULT)));
            heads.put("X-Android-Cert", "YOUR_SIGNING_CERT_SHA1");
        }
    }

    @Override
    public final void onFileUpdate(String file) {
        // Only the camera translator config triggers a reapply, and only after init has stored
        // appContext.
        if ("camera_translator.json".equals(file)) {
            if (appContext != null) {
                applyConfig(appContext);
            }
        }
    }
}
