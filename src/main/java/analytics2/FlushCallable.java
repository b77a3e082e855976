/*
 * When enabled, builds a ReportTask for the controller and settings and runs it on the
 * controller's background executor. The task is wrapped in a CompletingRunnable that is handed a
 * TaskCompletionSource. When disabled, it schedules nothing.
 */
package analytics2;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import core.CompletingRunnable;
import core.ExecutorHolder;
import core.ReportController;
import core.ReportTask;

import settings.SettingsSource;

public final class FlushCallable implements Callable {
    public final boolean enabled;
    public final ReportController owner;
    public final SettingsSource config;

    public FlushCallable(boolean enabled, ReportController owner, SettingsSource config) {
        this.enabled = enabled;
        this.owner = owner;
        this.config = config;
    }

    @Override
    public final Object call() {
        // A false flag makes the call a no-op that still returns null.
        if (enabled) {
            ReportController controller = owner;
            SettingsSource settingsSource = config;
            Executor executor = controller.backgroundExecutor;
            ReportTask reportTask = new ReportTask(controller, settingsSource);
            ExecutorService sharedExecutor = ExecutorHolder.executor;
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            // The task runs on the controller's executor, not on the caller's thread.
            executor.execute(new CompletingRunnable(reportTask, taskCompletionSource));
            taskCompletionSource.getTask();
        }
        // Returns as soon as the work is queued; it never waits for the report task to finish.
        return null;
    }
}
