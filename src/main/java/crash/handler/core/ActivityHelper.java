package crash.handler.core;

import android.app.Activity;
import android.os.Process;

/**
 * Leaves the crash screen: the screen is finished and the crashed process ends.
 */
public final class ActivityHelper {
    public static void exitActivity(Activity activity) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
