/*
 * Gates translation and OCR work on daily and per-request limits and records usage in the
 * APP_SETTINGS preferences. Limits come from CameraTranslator's localConfigs when they are loaded,
 * else from built-in fallbacks, with VIP and non-VIP values chosen through BaseApplication.
 * checkTextLimit returns true when a limit is hit, while checkOcrQuota and checkNetwork return
 * true when under quota or connected. A blocking check calls the QuotaListener or, for the
 * network, shows a dialog.
 */
package app.ocr.quota;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.aresmob.scantranslator.R;

import app.base.BaseApplication;
import app.camera.CameraTranslator;
import prefs.PrefUtils;
import app.usage.QuotaManager;
import dev.support.library.service.LocalConfigs;

public final class TranslationQuota implements QuotaGate {
    /**
     * Each check tests this for null before notifying, so it may be cleared after construction.
     */
    public QuotaListener listener;
    public Activity activity;

    public TranslationQuota(Activity act, QuotaListener l) {
        this.listener = l;
        this.activity = act;
        // l must be non-null here, since attach is called on it before any null check.
        l.attach(this);
    }

    /**
     * Keeps no reference, so the gate stays reachable only through what the listener keeps in
     * attach.
     */
    public static void start(Activity act, QuotaListener l) {
        new TranslationQuota(act, l);
    }

    @Override
    public boolean checkTextLimit(final String text) {
        // Null or empty text returns true, as a hit limit does, but no callback fires.
        if (TextUtils.isEmpty(text)) return true;

        Context context = activity.getApplicationContext();

        // Runs before the stored count is read, so the comparison below sees what this call leaves
        // in APP_SETTINGS.
        QuotaManager.resetTranslatedCharCount(context);
        boolean isVip = BaseApplication.instance.isVip();
        int translatedCharCount = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                .getInt("TRANSLATED_CHAR_COUNT", 0);
        // Fallback limits apply while no local configs are loaded
        LocalConfigs localConfigs = CameraTranslator.getInstance().localConfigs;
        // Uses the VIP or normal per-day limit, 10000000 as fallback; a count equal to the limit
        // already counts as reached.
        boolean indicationResult = !isVip
                ? translatedCharCount >= (localConfigs != null ? localConfigs.getNormalCharacterTranslationPerDay() : 10000000)
                : translatedCharCount >= (localConfigs != null ? localConfigs.getVipCharacterTranslationPerDay() : 10000000);
        if (indicationResult) {
            if (listener != null) listener.onDailyLimitReached();
            return true;
        }

        // Non-VIP per-request cap: with the 1500 fallback, 1600 characters is too long but exactly
        // 1500 passes.
        localConfigs = CameraTranslator.getInstance().localConfigs;
        int normalUserOnceMaxLimit = localConfigs != null ? localConfigs.getNormalUserOnceLimitCharacters() : 1500;
        if (!BaseApplication.instance.isVip() && text.length() > normalUserOnceMaxLimit) {
            if (listener != null) listener.onTextTooLong();
            return true;
        }

        localConfigs = CameraTranslator.getInstance().localConfigs;
        int vipUserOnceMaxLimit = localConfigs != null ? localConfigs.getVipUserOnceLimitCharacters() : 3000;
        // Applies to every user and uses >=, so with the 3000 fallback exactly 3000 characters is
        // rejected.
        if (text.length() >= vipUserOnceMaxLimit) {
            if (listener != null) listener.onTextTooLong();
            return true;
        }

        return false;
    }

    @Override
    public void recordTranslation(String text) {
        Context context = activity.getApplicationContext();
        // text must not be null; its whole length is added to the daily count.
        int appendCount = text.length();
        SharedPreferences preferences = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        boolean isVip = BaseApplication.instance.isVip();
        LocalConfigs localConfigs = CameraTranslator.getInstance().localConfigs;
        int limitCharacters = !isVip
                ? (localConfigs != null ? localConfigs.getNormalCharacterTranslationPerDay() : 10000000)
                : (localConfigs != null ? localConfigs.getVipCharacterTranslationPerDay() : 10000000);
        int translatedCharCount = preferences.getInt("TRANSLATED_CHAR_COUNT", 0) + appendCount;
        // With limit 100, stored 95 plus 10 gives 105, saved as 100, which checkTextLimit's >=
        // test then reports as reached.
        translatedCharCount = translatedCharCount >= limitCharacters ? limitCharacters : translatedCharCount;
        // Reaching the limit also records a limit time through QuotaManager before the count is
        // written.
        if (translatedCharCount >= limitCharacters) {
            QuotaManager.saveTranslatedCharLimitTime(context);
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TRANSLATED_CHAR_COUNT", translatedCharCount);
        editor.apply();
    }

    @Override
    public void recordCloudVision() {
        Context context = activity.getApplicationContext();
        int cloudVisionUsedCount = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                .getInt("CLOUD_VISION_USED_COUNT", 0);
        int limit = CameraTranslator.getInstance().getCloudVisionLimit();
        cloudVisionUsedCount += 1;
        // With limit 5, a stored 4 becomes 5 and stores the use time; a stored 5 stays 5 and
        // stores it again.
        cloudVisionUsedCount = cloudVisionUsedCount > limit ? limit : cloudVisionUsedCount;
        if (cloudVisionUsedCount >= limit) {
            QuotaManager.saveCloudVisionUseTime(context);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit();
        editor.putInt("CLOUD_VISION_USED_COUNT", cloudVisionUsedCount);
        editor.apply();
        // Runs on every call, after the cloud-vision counter is written.
        QuotaManager.countOcrUse(activity.getApplicationContext());
    }

    @Override
    public boolean checkOcrQuota() {
        Context context = activity.getApplicationContext();
        QuotaManager.resetCloudVisionCount(context);
        QuotaManager.resetOcrCount(context);
        if (BaseApplication.instance.isVip()) {
            int count = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                    .getInt("OCR_COUNT", 0);
            LocalConfigs localConfigs = CameraTranslator.getInstance().localConfigs;
            // VIP users compare OCR_COUNT with the VIP cloud-vision limit, 100000 without local
            // configs.
            boolean reached = count >= (localConfigs != null ? localConfigs.getVipUserCloudVisionLimit() : 100000);
            if (reached) {
                // Past the quota each call spends one stored extra use: 2 becomes 1 and the call
                // is allowed; at 0 the listener is told and false returned.
                int remainOcrTimes = PrefUtils.getInt("key_my_remain_ocr_times", 0);
                if (remainOcrTimes > 0) {
                    remainOcrTimes = remainOcrTimes - 1;
                    PrefUtils.put("key_my_remain_ocr_times", remainOcrTimes);
                    return true;
                }
                if (listener != null) listener.onVipOcrExhausted();
                return false;
            }
            return true;
        } else {
            // Non-VIP users rely on QuotaManager's own limit test; the extra-use fallback works as
            // in the VIP branch.
            boolean reached = QuotaManager.isCloudVisionLimitReached(context);
            if (reached) {
                int remainOcrTimes = PrefUtils.getInt("key_my_remain_ocr_times", 0);
                if (remainOcrTimes > 0) {
                    remainOcrTimes = remainOcrTimes - 1;
                    PrefUtils.put("key_my_remain_ocr_times", remainOcrTimes);
                    return true;
                }
                if (listener != null) listener.onFreeOcrExhausted();
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean networkConnected = false;
        // One connected network is enough; a null array or none connected leads to the dialog.
        NetworkInfo[] allNetInfo = manager.getAllNetworkInfo();
        if (allNetInfo != null) {
            for (int i = 0; i < allNetInfo.length; i++) {
                if (allNetInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    networkConnected = true;
                    break;
                }
            }
        }
        if (networkConnected) return true;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.label_net_error)
                .setNegativeButton(android.R.string.cancel, new DismissClickListener())
                .setPositiveButton(R.string.label_go_setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Dismisses, then opens the Wi-Fi settings screen; cancel only
                                // dismisses.
                                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        });
        builder.create().show();
        // Returns false at once, without waiting for the user's choice.
        return false;
    }
}
