/*
 * Options value holding an executor and a scale, compared by value with null-tolerant equality.
 * Both fields are final and set to null, so every instance equals DEFAULT and has the same hash.
 */
package options;

import com.google.android.gms.common.internal.Objects;

import java.util.concurrent.Executor;

public final class ExecutorOptions {
    public static final ExecutorOptions DEFAULT = new ExecutorOptions();
    public final Executor executor = null;
    public final Float scale = null;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExecutorOptions)) {
            return false;
        }
        ExecutorOptions executorOptions = (ExecutorOptions) obj;
        // Objects.equal treats two nulls as equal, which matters because both fields are null.
        return Objects.equal(executorOptions.scale, this.scale) && Objects.equal(executorOptions.executor, this.executor);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.scale, this.executor);
    }
}
