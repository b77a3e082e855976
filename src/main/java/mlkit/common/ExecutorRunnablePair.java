package mlkit.common;

import java.util.concurrent.Executor;

/**
 * Data type to associate one executor and one runnable
 *
 */
public final class ExecutorRunnablePair {
    public final Executor executor;
    public final Runnable runnable;

    /**
     * Keeps one runnable together with the executor it is to be submitted to.
     */
    public ExecutorRunnablePair(Executor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }
}
