package mlkit.common;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import r7.a_2;

/**
 * Base class of ML Kit tasks that manage resources (e.g. loaded models in memory or open files).
 * Its work runs in a {@link TaskQueue}.
 *
 */
@KeepForSdk
public abstract class ManagedTask {

    public final AtomicInteger activeCount = new AtomicInteger(0);
    // Set once load() has run.
    public final AtomicBoolean closed = new AtomicBoolean(false);

    @KeepForSdk
    public final TaskQueue taskQueue;

    /**
     * Creates and initializes an instance of a {@link ManagedTask}.
     *
     */
    public ManagedTask() {
        // This constructor gives the task its own queue, while the other one lets tasks share a
        // queue.
        taskQueue = new TaskQueue();
    }

    /**
     * Creates an instance of a {@link ManagedTask} execute in a given {@link TaskQueue}.
     *
     * @param taskQueue used to manage a queue of caller threads.
     */
    @KeepForSdk
    public ManagedTask(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    /** Gets called once, with class-specific load logic. */
    @KeepForSdk
    public abstract void load() throws a_2;
    /** Class-specific logic to release resources associated with the task. */
    @KeepForSdk
    public abstract void unload();

    /**
     * Marks the resources of the {@link ManagedTask} as in use.
     *
     * @see #releaseAsync(Executor)
     */
    @KeepForSdk
    public final void retain() {
        // runTask and releaseAsync both require this count to be above zero, so retain must be
        // called before either of them.
        activeCount.incrementAndGet();
    }

    /**
     * Schedules the release of the resources on the task queue, using the provided executor.
     */
    @KeepForSdk
    public final void releaseAsync(Executor executor) {
        // Throws IllegalStateException when nothing has been retained.
        Preconditions.checkState(activeCount.get() > 0);
        TaskCompletionSource source = new TaskCompletionSource();
        ReleaseTask releaseTask = new ReleaseTask(this, source);
        // Release goes through the same queue as runTask work.
        taskQueue.submit(executor, releaseTask);
        source.getTask();
    }


    /**
     * Suitable for subclasses to run a callable in the serial task queue.
     */
    @KeepForSdk
    public final <T> Task<T> runTask(Executor runOnMainQueueExecutor, Callable<T> callable,
            CancellationToken cancellationToken) {
        Preconditions.checkState(activeCount.get() > 0);
        // If the task is already canceled, just return a canceled task
        if (cancellationToken.isCancellationRequested() == true) {
            return Tasks.forCanceled();
        }
        CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
        // The source is tied to a new token, so cancel() on that token inside the wrappers cancels
        // the returned task.
        TaskCompletionSource completionSource = new TaskCompletionSource(cancellationTokenSource.getToken());
        // Wrapping the executor means a rejected submission completes the task instead of leaving
        // it pending.
        CancellableExecutor cancellableExecutor = new CancellableExecutor(runOnMainQueueExecutor, cancellationToken, cancellationTokenSource, completionSource);
        taskQueue.submit(cancellableExecutor,
                new CancellableCallableTask(this, cancellationToken, cancellationTokenSource, callable, completionSource));
        return completionSource.getTask();
    }

}
