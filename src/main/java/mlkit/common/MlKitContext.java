/*
 * Holds the single process-wide MlKitContext and its component runtime. initialize must run once
 * before getInstance; both hold lock, and a second initialize or an early getInstance fails a
 * state check. Components are then looked up through getComponent, which needs the runtime built
 * during initialize.
 */
package mlkit.common;

import android.content.Context;

import androidx.fragment.app.s0_2;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.mlkit.common.internal.MlKitComponentDiscoveryService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * An internal context that needs to be initialized before use. It holds the component runtime
 * of the ML components.
 *
 */
@KeepForSdk
public final class MlKitContext {

    /**
     * Set once by initialize and never cleared in this class.
     */
    public static MlKitContext instance;

    public static final Object lock = new Object();

    public g6.k_2 componentRuntime;

    public static MlKitContext initialize(Context applicationContext, Executor executor) {
        synchronized (lock) {
            Preconditions.checkState(instance == null, "MlKitContext is already initialized");
            MlKitContext mlKitContext = new MlKitContext();
            instance = mlKitContext;
            // Prefers the application context, falling back to the passed context when
            // getApplicationContext returns null.
            Context context = applicationContext.getApplicationContext();
            if (context == null) {
                context = applicationContext;
            }
            Class discoveryService =
                    MlKitComponentDiscoveryService.class;

            g6.e_2 discoverer = new g6.e_2(context, new g6.e_2.b_2(discoveryService, null));

            // The components returned by discoverer.a() are combined with two eagerly registered
            // entries, one for the Context and one for this MlKitContext. The Context entry
            // matches what getContext later requests by Context.class.
            List componentFactories = discoverer.a();
            ArrayList components = new ArrayList();
            ArrayList eagerInitializedComponents = new ArrayList();

            eagerInitializedComponents.add(g6.b_2.e(context, Context.class));
            eagerInitializedComponents.add(g6.b_2.e(mlKitContext, MlKitContext.class));
            boolean eagerInitialization = true;
            s0_2 config = s0_2.a;
            components.addAll(componentFactories);
            mlKitContext.componentRuntime =
                    new g6.k_2(
                            executor,
                            components,
                            eagerInitializedComponents,
                            config,
                            null);
            g6.k_2 runtime = mlKitContext.componentRuntime;
            // h is called with true after construction, and the instance is returned only once
            // this finishes, still inside the lock.
            runtime.h(eagerInitialization);
            MlKitContext mlKitContext2 = instance;
            return mlKitContext2;
        }
    }

    /**
     * Returns the initialized instance.
     *
     * @keep
     */
    @KeepForSdk
    public static MlKitContext getInstance() {
        synchronized (lock) {
            Preconditions.checkState(instance != null, "MlKitContext has not been initialized");
            MlKitContext mlKitContext = instance;
            return (MlKitContext) Preconditions.checkNotNull(mlKitContext);
        }
    }

    /**
     * Gets an instance of the given class.
     *
     * @keep
     */
    @KeepForSdk
    public final <T> T getComponent(Class<T> cls) {
        // Lookups fail on any MlKitContext that is not the current registered instance, and also
        // fail before componentRuntime is assigned.
        Preconditions.checkState(instance == this, "MlKitContext has been deleted");
        Preconditions.checkNotNull(componentRuntime);
        return (T) componentRuntime.a(cls);
    }

    /** Returns the Context component. */
    @KeepForSdk
    public final Context getContext() {
        return (Context) getComponent(Context.class);
    }
}
