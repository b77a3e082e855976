package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's main preferences file. The Application calls init before anything reads or writes.
 */
public final class PrefUtils {
    public static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("default_main", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Free document saves used so far; LauncherActivity resets it each day.
     */
    public static int getFreeUsedCount() {
        return prefs.getInt("key_vision_free_used", 0);
    }

    /**
     * The value's type picks the setter: String, Integer, Long, Boolean or Float.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
