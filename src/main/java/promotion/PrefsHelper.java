/*
 * Reads and writes single typed values in the private "default_promotion" preferences file,
 * choosing the typed getter or putter from the runtime class of the value. Writes prefer
 * Editor.apply(), found once by reflection, and fall back to commit().
 */
package promotion;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PrefsHelper {
	/**
	 * Holder class so the reflective lookup runs once, on first use in putValue; applyMethod stays
	 * null when the method is absent.
	 */
	public static final class ApplyMethodHolder {
		public static final Method applyMethod;

		static {
			Method m = null;
			try {
				m = SharedPreferences.Editor.class.getMethod("apply");
			} catch (NoSuchMethodException nsme) {
				/* apply() unavailable, commit() is used instead */
			}
			applyMethod = m;
		}
	}

	/**
	 * The class of defVal picks both the getter and the default; any other class, including a null
	 * defVal, returns null without reading.
	 */
	public static Object getValue(final Context context, final String key, final Object defVal) {
		final SharedPreferences preferences = context.getSharedPreferences("default_promotion", Context.MODE_PRIVATE);
		if (defVal instanceof String) {
			return preferences.getString(key, (String) defVal);
		} else if (defVal instanceof Integer) {
			return preferences.getInt(key, (Integer) defVal);
		} else if (defVal instanceof Boolean) {
			return preferences.getBoolean(key, (Boolean) defVal);
		} else if (defVal instanceof Float) {
			return preferences.getFloat(key, (Float) defVal);
		} else if (defVal instanceof Long) {
			return preferences.getLong(key, (Long) defVal);
		} else {
			return null;
		}
	}

	/**
	 * Types other than the five handled ones are stored as their toString() text; val must not be
	 * null.
	 */
	public static void putValue(final Context context, final String key, final Object val) {
		final SharedPreferences preferences = context.getSharedPreferences("default_promotion", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		String valStr;
		if (val instanceof String) {
			valStr = (String) val;
			editor.putString(key, valStr);
		} else if (val instanceof Integer) {
			editor.putInt(key, (Integer) val);
		} else if (val instanceof Boolean) {
			editor.putBoolean(key, (Boolean) val);
		} else if (val instanceof Float) {
			editor.putFloat(key, (Float) val);
		} else if (val instanceof Long) {
			editor.putLong(key, (Long) val);
		} else {
			valStr = val.toString();
			editor.putString(key, valStr);
		}

		// apply() queues the write in the background; if it is missing or invoking it throws,
		// commit() writes synchronously instead.
		final Method applyMethod = ApplyMethodHolder.applyMethod;
		try {
			if (applyMethod != null) {
				applyMethod.invoke(editor);
				return;
			}
		} catch (IllegalArgumentException iae) {
			/* fallthrough */
		} catch (IllegalAccessException iae) {
			/* fallthrough */
		} catch (InvocationTargetException ite) {
			/* fallthrough */
		}

		editor.commit();
	}
}
