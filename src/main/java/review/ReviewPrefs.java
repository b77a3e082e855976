/*
 * Static helpers that read and write ints and longs in the private "review" preferences file;
 * ReviewManager uses them for its show count and last review time. Each call fetches the file
 * again from the given context.
 */
package review;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The review prompt's counters, in the private preferences file "review".
 */
public final class ReviewPrefs {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("review", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
