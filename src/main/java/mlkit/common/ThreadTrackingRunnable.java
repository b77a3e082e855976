package mlkit.common;

import com.google.android.gms.common.internal.Preconditions;

/**
 * This class tracks the thread of the currently running runnable in a {@link TaskQueue} and drains
 * off the queue after a runnable in that queue is finished.
 *
 */
public final class ThreadTrackingRunnable implements Runnable {
    public final Runnable runnable;
    public final TaskQueue tracker;

    public ThreadTrackingRunnable(TaskQueue taskQueue, Runnable runnable) {
        this.tracker = taskQueue;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        TaskQueue tracker = this.tracker;
        // Fails if a runnable of this queue is already marked as running, so its runnables never
        // overlap.
        Preconditions.checkState(((Thread) tracker.runningThread.getAndSet(Thread.currentThread())) == null);
        Runnable runnable = this.runnable;

        try {
            runnable.run();
        } catch (Throwable e) {
            // The queue is reset and drained even when the runnable throws. A drain failure is
            // attached as suppressed and does not replace the original.
            try {
                tracker.runningThread.set(null);
                tracker.drain();
            } catch (Throwable e1) {
                e.addSuppressed(e1);
            }
            throw e;
        }
        tracker.runningThread.set(null);
        tracker.drain();

    }
}
