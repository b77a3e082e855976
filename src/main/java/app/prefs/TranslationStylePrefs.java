/*
 * Loads the saved translation style as a FloatFlag from the private "default" preferences, parsing
 * the stored JSON with Gson.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import flags.FloatFlag;
import com.google.gson.Gson;

public final class TranslationStylePrefs {

    public final SharedPreferences prefs;

    public TranslationStylePrefs(Context context) {
        prefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    public final FloatFlag loadTranslationStyle() {
        String json = prefs.getString("translationStyle", "");
        // Missing or empty JSON yields a default FloatFlag of 2/3, about 0.667.
        if (TextUtils.isEmpty(json)) {
            Color.parseColor("#000000");
            Float transRate = (2 / 3f);
            return new FloatFlag(transRate);

        } else {
            Gson mapper = new Gson();
            // Malformed JSON makes Gson throw instead of falling back to the default.
            return mapper.fromJson(json, FloatFlag.class);
        }
    }
}
