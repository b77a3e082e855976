package mlkit.common;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.internal.mlkit_common.zzsh;

import java.io.Closeable;
import java.lang.ref.ReferenceQueue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A close-able resource wrapper. Its cleanup runs at most once, since it only runs when the
 * reference is still registered.
 *
 * <p>
 *
 * @keep
 */
@KeepForSdk
public final class ManagedResource implements Closeable {
    public final AtomicBoolean closed = new AtomicBoolean();
    public final String description;
    public final CleanableReference cleanable;

    /**
     * Creates a new resource and registers it with the given registry.
     */
    public ManagedResource(
            Object object, CleanerRegistry cleanerRegistry, Runnable cleanup, zzsh config) {
        // toString is taken at construction, so object must not be null.
        description = object.toString();
        ResourceCleanup cleanup2 = new ResourceCleanup(this, config, cleanup);
        ReferenceQueue queue = cleanerRegistry.queue;
        Set cleanables = cleanerRegistry.cleanables;
        cleanable = new CleanableReference(object, queue, cleanables, cleanup2);
        // Without this registration, remove in close() returns false and close() never runs the
        // cleanup.
        cleanerRegistry.cleanables.add(cleanable);
    }


    @Override
    public final void close() {
        closed.set(true);
        CleanableReference cleanableReference = this.cleanable;
        // Only a caller whose remove succeeds runs the cleanup, so repeated or concurrent close
        // calls do not repeat it.
        boolean b = (cleanableReference.cleanables.remove(cleanableReference));
        if (b) {
            cleanableReference.clear();
            cleanableReference.cleanup.run();
        }
    }

    @KeepForSdk
    public static final class CleanerState {
        public final CleanerRegistry cleanerRegistry;

        public CleanerState(CleanerRegistry cleanerRegistry) {
            this.cleanerRegistry = cleanerRegistry;
        }
    }
}
