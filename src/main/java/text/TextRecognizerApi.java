package text;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.OptionalModuleApi;

import java.io.Closeable;

/**
 * Closeable recognizer that observes a lifecycle.
 */
public interface TextRecognizerApi extends Closeable, LifecycleObserver, OptionalModuleApi {

    /**
     * Closes this instance; also called when the observed lifecycle is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    void close();
}
