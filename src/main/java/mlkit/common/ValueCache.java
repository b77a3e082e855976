package mlkit.common;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe value cache. Any value can only be created via the {@link #create} method once.
 *
 */
@KeepForSdk
public abstract class ValueCache<K, V> {
    private final Map cache = new HashMap();

    @KeepForSdk
    public abstract V create(K key);

    @KeepForSdk
    public V get(K key) {
        // create runs while the lock is held, so gets for any key wait on it. A null result is
        // cached as well.
        synchronized (cache) {
            if (cache.containsKey(key)) {
                return (V) cache.get(key);
            }
            V value = create(key);
            cache.put(key, value);
            return value;
        }
    }
}
