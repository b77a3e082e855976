/*
 * Passes runnables to a wrapped executor. When that executor throws on submission, it settles the
 * pending task before rethrowing, so the task returned by runTask does not stay pending when its
 * work could not be scheduled.
 */
package mlkit.common;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

/**
 * This class wraps an Executor with Cancellable and TaskCompletionSource so that we can detect
 * RejectedExecutionException, cancel the task if necessary, and set exception for the task.
 *
 */
public final class CancellableExecutor implements Executor {
    /**
     * The executor that actually runs the work; in runTask this is the caller-supplied executor.
     */
    public final Executor executor;
    public final CancellationToken cancellationToken;
    public final CancellationTokenSource cancellationTokenSource;
    public final TaskCompletionSource completionSource;

    public CancellableExecutor(
            Executor executor,
            CancellationToken cancellationToken,
            CancellationTokenSource cancellationTokenSource,
            TaskCompletionSource completionSource) {
        this.executor = executor;
        this.cancellationToken = cancellationToken;
        this.cancellationTokenSource = cancellationTokenSource;
        this.completionSource = completionSource;
    }

    @Override
    public final void execute(Runnable runnable) {
        Executor executor = this.executor;
        try {
            executor.execute(runnable);
            return;
        } catch (RuntimeException e) {
            // If the caller already cancelled, the task ends cancelled; otherwise it fails with
            // the submission exception, which is still rethrown to the submitter.
            if (this.cancellationToken.isCancellationRequested()) {
                this.cancellationTokenSource.cancel();
            } else {
                this.completionSource.setException(e);
            }

            throw e;
        }
    }
}
