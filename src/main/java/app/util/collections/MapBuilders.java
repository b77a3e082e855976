package app.util.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import maps.MapsBase;
import runtime.Intrinsics;
import tuple.Pair;

/**
 * Map extensions for common collection and data structure handling.
 */
public class MapBuilders extends MapsBase {

    /**
     * Converts an Iterable of Pairs to a Map.
     *
     * @return The converted Map.
     */
    public static final Map toMap(Iterable iterable) {
        Map map;

        // A non-Collection argument is copied into a new LinkedHashMap in iteration order.
        if (!(iterable instanceof Collection)) {
            return putAllPairs(iterable, new LinkedHashMap());
        }
        int itemCount = ((Collection<?>) iterable).size();
        int size = 0;
        // Zero pairs return the shared EmptyMap.INSTANCE rather than a new map.
        if (itemCount != size) {
            if (itemCount != 1) {
                // LinkedHashMap keeps pair order; a later pair with the same key replaces the
                // earlier value.
                LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity(((Collection) iterable).size()));
                putAllPairs(iterable, linkedHashMap);
                return linkedHashMap;
            }

            Pair pair = (Pair) ((Collection<?>) iterable).iterator().next();
            Intrinsics.checkNotNullParameter(pair, "pair");
            // A single pair yields an immutable singleton map.
            map = Collections.singletonMap(pair.first, pair.second);
            Intrinsics.checkNotNullExpressionValue(map, "singletonMap(pair.first, pair.second)");
        } else {
            map = EmptyMap.INSTANCE;
        }

        return map;
    }

    /**
     * Puts all pairs to the given map.
     *
     * @return The given map.
     */
    public static final Map putAllPairs(Iterable iterable, Map map) {
        // Every element must be a Pair; entries go into the given map, which is also returned.
        Iterator it = ((Iterable) iterable).iterator();

        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            map.put(pair.first, pair.second);
        }

        return map;
    }
}
