/*
 * Holds a shared default conversion path from Object to Object with a single DefaultTranscoder
 * step. It also holds an atomic slot for one ClassKey and a map from class keys to conversion
 * paths, both starting empty.
 */
package converters;

import transcode.DefaultTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import keys.ClassKey;

import load.ConversionPath;
import load.ConversionStep;

import maps.KeyedMap;

public final class ConverterRegistry {
    /**
     * Built once per class load and shared by every registry instance.
     */
    public static final ConversionPath<?, ?, ?> DEFAULT = new ConversionPath(Object.class, Object.class, Object.class, Collections.singletonList(new ConversionStep(Object.class, Object.class, Object.class, Collections.emptyList(), new DefaultTranscoder(), null)), null);
    public final AtomicReference<ClassKey> lastKey = new AtomicReference<>();
    public final KeyedMap<ClassKey, ConversionPath<?, ?, ?>> factories = new KeyedMap<>();

}
