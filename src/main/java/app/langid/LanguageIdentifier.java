/*
 * Holds the context, the executor options and a logger for on-device language identification, and
 * reports how long a load took. The constructor gets the logger by a fixed name. logLoadTime takes
 * the time elapsed since a start stamp and nests it, with its source, in a chain of builder
 * objects marked with the thin type, which the logger records under the load event constant.
 * loadTracker and loaded are public and mutable, and this class never reads or writes them.
 */
package app.langid;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.internal.mlkit_language_id.zzhl;
import com.google.android.gms.internal.mlkit_language_id.zzht;
import com.google.android.gms.internal.mlkit_language_id.zzhu;
import com.google.android.gms.internal.mlkit_language_id.zzhv;
import com.google.android.gms.internal.mlkit_language_id.zzhw;
import com.google.android.gms.internal.mlkit_language_id.zzir;
import com.google.android.gms.internal.mlkit_language_id.zzko;
import com.google.android.gms.internal.mlkit_language_id.zzlh;
import com.google.android.gms.internal.mlkit_language_id.zzli;
import com.google.android.gms.internal.mlkit_language_id.zzlq;
import com.google.android.gms.internal.mlkit_language_id.zzs;

import delegate.IdentifierDelegate;
import options.ExecutorOptions;

/**
 * Language identifier using ML Kit's language identifier API.
 */
public final class LanguageIdentifier implements IdentifierDelegate {

    /**
     * Three module names passed to a static factory of the ML Kit internal type; this class never
     * reads the field.
     */
    public static final zzs SUPPORTED_MODULES =
            zzs.zzj("com.google.android.gms.mlkit.langid",
                    "com.google.android.gms.mlkit.nlclassifier",
                    "com.google.android.gms.tflite_dynamite");
    public final zzlh logger;
    public final Context context;

    public final ExecutorOptions listener;
    public zzko loadTracker;
    public boolean loaded;

    public LanguageIdentifier(Context context, ExecutorOptions listener) {
        this.context = context;
        this.listener = listener;
        this.logger = zzlq.zzb("play-services-mlkit-language-id");
    }

    /**
     * Logs the language id load time.
     */
    public void logLoadTime(long startTime, zzhu source) {
        long endtime = SystemClock.elapsedRealtime();
        zzlh logger = this.logger;
        zzhw i = new zzhw();
        i.zzc(zzht.TYPE_THIN);
        zzir j = new zzir();
        zzhl k = new zzhl();
        // startTime must also come from SystemClock.elapsedRealtime, because the difference is
        // taken against it: a start of 5000 and an end of 5350 records 350 milliseconds.
        k.zza(endtime - startTime);
        k.zzb(source);
        j.zzb(k.zzc());
        i.zze(j.zzc());
        logger.zzc(zzli.zze(i), zzhv.ON_DEVICE_LANGUAGE_IDENTIFICATION_LOAD);

    }

}
