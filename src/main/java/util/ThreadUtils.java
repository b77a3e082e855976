/*
 * Runs background tasks on one shared cached pool that reuses idle threads and adds more when
 * needed.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runOnBackground(Runnable task) {
        executor.execute(task);
    }
}
