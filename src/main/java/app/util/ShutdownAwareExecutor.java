/*
 * An executor that forwards every task to a delegate but checks a shutdown flag when the task
 * starts, skipping the task if the flag is set.
 */
package app.util;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShutdownAwareExecutor implements Executor {
    public final Executor delegate;
    public final AtomicBoolean shutdownFlag;

    @Override
    public final void execute(final Runnable runnable) {
        this.delegate.execute(new Runnable() {
            @Override
            public final void run() {
                // The flag is read at run time, not at submit time, so tasks queued before
                // shutdown are skipped too.
                if (!ShutdownAwareExecutor.this.shutdownFlag.get()) {
                    runnable.run();
                }
            }
        });
    }

    public ShutdownAwareExecutor(Executor executor) {
        this.delegate = executor;
        this.shutdownFlag = new AtomicBoolean();
    }
}
