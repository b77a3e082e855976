// Stands in for LitePal's LitePalApplication (not served): hands out the context given to LitePal.initialize.
package org.litepal;

import android.content.Context;

public class LitePalApplication {
    static Context context;

    public static Context getContext() {
        return context;
    }
}
