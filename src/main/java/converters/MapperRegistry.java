/*
 * Keeps type decoders in registration order and returns the first one whose type is the target or
 * a supertype of it, or null if none matches.
 */
package converters;

import java.util.ArrayList;

import decode.TypeDecoder;

public final class MapperRegistry {
    public final ArrayList entries = new ArrayList();
    public static final class Entry<T> {
        public final Class<T> type;
        public final TypeDecoder<T> decoder;
        public Entry(Class<T> type, TypeDecoder<T> decoder) {
            this.type = type;
            this.decoder = decoder;
        }
    }
    public final synchronized <Z> TypeDecoder<Z> findDecoder(Class<Z> target) {
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            Entry entry = (Entry) entries.get(i);
            Class type = entry.type;
            // The first match wins, so a broad entry such as Object registered early hides more
            // specific ones added later.
            if (type.isAssignableFrom(target)) {
                return entry.decoder;
            }
        }
        return null;
    }
}
