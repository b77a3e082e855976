/*
 * Stores subscriptions, each a source type, target type and converter, in lists keyed by name, and
 * remembers the order in which each name was first requested. Both methods lock the registry.
 */
package converters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import decode.Converter;

public final class EventRegistry {
    /**
     * Holds each name once, in first-request order; findTargetClasses walks buckets in this order,
     * so earlier names' targets come first.
     */
    public final ArrayList keys = new ArrayList();
    public final HashMap entriesByKey = new HashMap();
    public static final class Subscription<T, R> {
        public final Class<T> sourceType;
        public final Class<R> targetType;
        public final Converter<T, R> converter;
        public Subscription(Class<T> sourceType, Class<R> targetType, Converter<T, R> converter) {
            this.sourceType = sourceType;
            this.targetType = targetType;
            this.converter = converter;
        }

    }

    
    /**
     * Returns the stored list itself, not a copy, creating it on first request, so anything added
     * to it shows in later lookups.
     */
    public final synchronized List<Subscription<?, ?>> subscriptionsFor(String className) {
        boolean exists = keys.contains(className);
        if (!exists) {
            keys.add(className);
        }
        List bucket = (List) entriesByKey.get(className);
        if (bucket == null) {
            bucket = new ArrayList();
            entriesByKey.put(className, bucket);
        }
        return bucket;
    }
    /**
     * A subscription matches when fromClass is its source type or a subtype, and its target is
     * toClass or a subtype. For example, Object to String matches a query from Integer to
     * CharSequence and yields String.
     */
    public final synchronized <T, R> List<Class<R>> findTargetClasses(Class<T> fromClass, Class<R> toClass) {
        ArrayList<Class<R>> results = new ArrayList<>();
        for (String className : (ArrayList<String>) keys) {
            List subscribers = (List) entriesByKey.get(className);
            if (subscribers == null) {
                continue;
            }
            for (Subscription subscription : (List<Subscription>) subscribers) {
                boolean matchFrom = subscription.sourceType.isAssignableFrom(fromClass);
                boolean matchTo = matchFrom && toClass.isAssignableFrom(subscription.targetType);
                if (!matchFrom || !matchTo) {
                    continue;
                }
                // A target found again in a later subscription is skipped, keeping its first
                // position.
                if (!results.contains(subscription.targetType)) {
                    results.add(subscription.targetType);
                }
            }
        }
        return results;
    }
}
