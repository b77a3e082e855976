// Stand-in for ML Kit's context-bound loader (ML Kit internals are not served).
package models;

import android.content.Context;

import worker.BaseLoader;
import worker.ExecutorSource;

public class ContextLoader extends BaseLoader {
    public final Context context;

    public ContextLoader(Context context, ExecutorSource executor) {
        super(executor);
        this.context = context;
    }
}
