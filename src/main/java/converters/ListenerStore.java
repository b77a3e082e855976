/*
 * Pairs a map from class keys to lists of classes with an atomic slot for one ClassKey; both start
 * empty.
 */
package converters;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import keys.ClassKey;

import maps.KeyedMap;

public final class ListenerStore {
    public final KeyedMap<ClassKey, List<Class<?>>> classesByKey = new KeyedMap<>();
    public final AtomicReference<ClassKey> keyHolder = new AtomicReference<>();
}
