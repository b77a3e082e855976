/*
 * Tracks daily quotas for OCR calls, translated characters and Cloud Vision in the private
 * APP_SETTINGS preferences. countOcrUse raises the OCR counter and stores a timestamp when the
 * limit is hit. The other two counters are only read or cleared here. Each reset method clears its
 * counter once at least 24 whole hours have passed since its stored timestamp, then stamps the
 * current time so that a new window starts. Nothing here runs on a timer, so the resets take
 * effect only when they are called.
 */
package app.usage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.camera.CameraTranslator;

import org.joda.time.DateTime;
import org.joda.time.Hours;

import dev.support.library.service.LocalConfigs;

/**
 * 统一管理「各类额度（OCR 次数、翻译字符数、CloudVision 限额）」的使用与重置。
 *
 * <p>
 * - 使用计数保存在 SharedPreferences("APP_SETTINGS") 中；
 * - **每日重置**：当达到额度上限后，保存一个“达到上限的时间戳”，满 24 小时后清零计数。
 *
 */
public final class QuotaManager {

    /** ---------------------- 时间工具 ---------------------- */

    /**
     * 计算两个时间点之间相隔的小时数。
     *
     * @param left  较靠前时间
     * @param right 较靠后时间
     * @return 相隔的小时数
     */
    public static int hoursBetween(DateTime left, DateTime right) {
        // 以“左为起点，右为终点”，取两者相差的整小时数
        return Hours.hoursBetween(left, right).getHours();
    }

    /** ---------------------- OCR 使用 ---------------------- */

    /**
     * 统计一次 OCR 使用，并检查是否达到上限。
     * 若达到上限，则在本地记录“上限发生时间”，随后保存新计数。
     */
    public static void countOcrUse(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences("APP_SETTINGS", 0);
        LocalConfigs config = CameraTranslator.getInstance().localConfigs;
        // When no LocalConfigs is loaded, 100000 is the fallback. Otherwise the VIP Cloud Vision
        // limit also caps OCR.
        int ocrLimit = 100000;
        if (config != null)
            ocrLimit = config.getVipUserCloudVisionLimit();

        // The count is clamped at the limit. With a limit of 5 and a stored 5, the sum is 6, which
        // fails the first test and becomes 5, and the limit timestamp is saved. Every call at the
        // limit therefore moves the 24-hour reset window forward.
        int ocrCount = settings.getInt("OCR_COUNT", 0);
        ocrCount = ocrCount + 1;
        if (ocrCount < ocrLimit) {
            // 未达上限，先记一次
        } else {
            ocrCount = ocrLimit; // 不超过上限
        }
        if (ocrCount >= ocrLimit) {
            saveOcrLimitTime(context);
        }
        // apply() writes to disk asynchronously, but the new value is visible to readers of these
        // preferences at once.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("OCR_COUNT", ocrCount);
        editor.apply();
    }

    /** 记录“达到 OCR 上限”的当前时间 */
    public static void saveOcrLimitTime(Context context) {
        long now = System.currentTimeMillis();
        SharedPreferences settings = context.getSharedPreferences("APP_SETTINGS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("LAST_REACH_OCR_LIMIT", now);
        editor.apply();
    }

    /**
     * 若上一次达到 OCR 上限至今不足 24 小时，则不重置；
     * 否则更新“达到上限的时间”为当前时间，并清空计数。
     */
    public static void resetOcrCount(Context context) {
        SharedPreferences settings = context.getSharedPreferences("APP_SETTINGS", 0);
        // Without a stored timestamp the limit was never reached, so the counter is left as it is.
        if (!settings.contains("LAST_REACH_OCR_LIMIT")) {
            return; // 从未达到过上限
        }

        long now = System.currentTimeMillis();
        long lastReach = settings.getLong("LAST_REACH_OCR_LIMIT", now);
        // Hours.hoursBetween truncates to whole hours. A gap of 23h59m gives 23 and blocks the
        // reset, while 24h gives 24 and allows it. If the clock was set back, the gap is negative
        // and also blocks the reset.
        int hoursGap = hoursBetween(new DateTime(lastReach), new DateTime());
        if (hoursGap < 24) {
            return; // 未满 24 小时，不重置
        }
        // Stamping the current time starts the next 24-hour window before the counter is cleared.
        saveOcrLimitTime(context);
        SharedPreferences.Editor editor = context.getSharedPreferences("APP_SETTINGS", 0).edit();
        editor.putInt("OCR_COUNT", 0);
        editor.apply();
    }

    /** ---------------------- 翻译字符数使用 ---------------------- */

    /** 记录“达到字符数上限”的当前时间 */
    public static void saveTranslatedCharLimitTime(Context context) {
        long now = System.currentTimeMillis();
        SharedPreferences settings = context.getSharedPreferences("APP_SETTINGS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("LAST_REACH_TRANSLATED_CHAR_LIMIT", now);
        editor.apply();
    }

    /**
     * 若上一次达到字符数上限至今不足 24 小时，则不重置；
     * 否则更新“达到上限的时间”为当前时间，并清空计数。
     */
    public static void resetTranslatedCharCount(Context context) {
        SharedPreferences settings = context.getSharedPreferences("APP_SETTINGS", 0);
        // The same 24-hour rule as resetOcrCount, applied to TRANSLATED_CHAR_COUNT and its own
        // timestamp.
        if (!settings.contains("LAST_REACH_TRANSLATED_CHAR_LIMIT")) {
            return;
        }

        long now = System.currentTimeMillis();
        long lastReach = settings.getLong("LAST_REACH_TRANSLATED_CHAR_LIMIT", now);
        int hoursGap = hoursBetween(new DateTime(lastReach), new DateTime());
        if (hoursGap < 24) {
            return;
        }
        saveTranslatedCharLimitTime(context);
        SharedPreferences.Editor editor = context.getSharedPreferences("APP_SETTINGS", 0).edit();
        editor.putInt("TRANSLATED_CHAR_COUNT", 0);
        editor.apply();
    }

    /** ---------------------- Cloud Vision 使用 ---------------------- */

    /** 记录 Cloud Vision 使用时间（便于做每日重置） */
    public static void saveCloudVisionUseTime(Context context) {
        long now = System.currentTimeMillis();
        SharedPreferences settings = context.getSharedPreferences("APP_SETTINGS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("LAST_USED_CLOUD_VISION", now);
        editor.apply();
    }

    /**
     * 若上一次使用 Cloud Vision 至今不足 24 小时，则不重置；
     * 否则更新“最后使用时间”，并清空计数。
     */
    public static void resetCloudVisionCount(Context context) {
        SharedPreferences settings = context.getSharedPreferences("APP_SETTINGS", 0);
        Log.e("updateCloudVisionUse",
                "boolean:" + settings.contains("LAST_USED_CLOUD_VISION")); // 调试日志：检查是否存在最后使用时间
        if (!settings.contains("LAST_USED_CLOUD_VISION")) {
            return; // 从未使用过
        }
        long now = System.currentTimeMillis();
        long lastUsed = settings.getLong("LAST_USED_CLOUD_VISION", now);
        // Here the window is measured from the last Cloud Vision use, not from a time when a limit
        // was reached.
        int hours = hoursBetween(new DateTime(lastUsed), new DateTime());
        if (hours < 24) {
            return;
        }
        saveCloudVisionUseTime(context);
        SharedPreferences.Editor editor = context.getSharedPreferences("APP_SETTINGS", 0).edit();
        editor.putInt("CLOUD_VISION_USED_COUNT", 0);
        editor.apply();
    }

    /**
     * 判断 Cloud Vision 使用是否达到上限。
     */
    public static boolean isCloudVisionLimitReached(Context context) {
        SharedPreferences settings = context.getSharedPreferences("APP_SETTINGS", 0);
        int hasUsed = settings.getInt("CLOUD_VISION_USED_COUNT", 0);
        // The limit comes from CameraTranslator. Used 10 against a limit of 10 returns true, and a
        // limit of 0 or below makes every check true.
        int limit = CameraTranslator.getInstance().getCloudVisionLimit();
        return hasUsed >= limit;
    }
}
