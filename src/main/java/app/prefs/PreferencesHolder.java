package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The texts the text-to-speech screen saves under the user's own keys, plus "last_text".
 */
public final class PreferencesHolder {
    public final SharedPreferences preferences;

    public PreferencesHolder(Context context) {
        preferences = context.getSharedPreferences("tts_text_storage", Context.MODE_PRIVATE);
    }
}
