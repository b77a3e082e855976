package core;

import android.content.Context;

/**
 * App-wide state. The Application sets instance = new AppContextHolder(this) in onCreate.
 */
public class AppContextHolder {
    public static AppContextHolder instance;

    public final Context context;
    /**
     * Base folder of the document pages and exports (see storage.FileUtils).
     */
    public final String dataDir;

    public AppContextHolder(Context context) {
        this.context = context;
        this.dataDir = context.getFilesDir().getAbsolutePath();
    }
}
