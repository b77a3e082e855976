/*
 * Runs one callable for a ManagedTask, as submitted by runTask, and settles the shared
 * TaskCompletionSource with its result or failure. The task's load() runs first while its closed
 * flag is false. The caller's token is checked before loading, before calling and after calling.
 * Cancellation at any of these points ends in source.cancel(), which cancels the completion task
 * because runTask built it on this source's token.
 */
package mlkit.common;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

import r7.a_2;

/**
 * This Runnable wraps a callable with support of cancel and return task.
 *
 */
public final class CancellableCallableTask implements Runnable {
    public final ManagedTask task;
    public final CancellationToken token;
    public final CancellationTokenSource source;
    public final Callable callable;
    public final TaskCompletionSource completionSource;

    public CancellableCallableTask(
            ManagedTask task,
            CancellationToken token,
            CancellationTokenSource source,
            Callable callable,
            TaskCompletionSource completionSource) {
        this.task = task;
        this.token = token;
        this.source = source;
        this.callable = callable;
        this.completionSource = completionSource;
    }

    @Override
    public final void run() {
        ManagedTask task = this.task;
        CancellationToken token = this.token;
        CancellationTokenSource source = this.source;
        Callable callable = this.callable;
        TaskCompletionSource completionSource = this.completionSource;

        if (!token.isCancellationRequested()) {
            try {
                Object result;
                try {
                    // Loads the task once before its first callable runs.
                    if (!task.closed.get()) {
                        task.load();
                        // Set only after load() returns, so a load that throws leaves the flag
                        // false and the next run tries loading again.
                        task.closed.set(true);
                    }

                    if (token.isCancellationRequested()) {
                        source.cancel();
                        return;
                    }

                    result = callable.call();
                } catch (RuntimeException e) {
                    // Runtime failures from load() or the callable are wrapped with code 13 and
                    // reach the outer catch like any checked exception.
                    throw new a_2("Internal error has occurred when executing ML Kit tasks", 13, e);
                }

                if (token.isCancellationRequested()) {
                    source.cancel();
                    return;
                }
                completionSource.setResult(result);
                return;
            } catch (Exception e) {
                // A failure that arrives after cancellation is dropped, and the task is cancelled
                // instead.
                if (!token.isCancellationRequested()) {
                    completionSource.setException(e);
                    return;
                }
            }
        }
        source.cancel();

    }

}
