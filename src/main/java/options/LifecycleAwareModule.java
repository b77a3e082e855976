/*
 * Closeable module that a lifecycle can own: once registered as an observer, close runs on
 * ON_DESTROY.
 */
package options;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.OptionalModuleApi;

import java.io.Closeable;

public interface LifecycleAwareModule extends Closeable, LifecycleObserver, OptionalModuleApi {
    /**
     * Redeclaring close drops the IOException that Closeable allows.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
