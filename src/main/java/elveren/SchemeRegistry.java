package elveren;

import cz.msebera.android.httpclient.util.Args;

import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public final class SchemeRegistry {

    /**
     * Keyed by the lowercased scheme name; safe for concurrent register and lookup.
     */
    public final ConcurrentHashMap<String, SchemeSpec> schemes;

    public SchemeRegistry() {
        super();
        this.schemes = new ConcurrentHashMap<String, SchemeSpec>();
    }

    /**
     * Obtains the scheme for the given name.
     *
     * @param name the name of the scheme
     * @return scheme with the name requested
     * <p/>
     * Note: Does not return null. It throws an exception, if the
     * scheme has not been registered.
     */
    public final SchemeSpec getScheme(final String name) {
        Args.notNull(name, "Scheme name");
        // Lookup is exact, so the name must already be lowercase to find a registered scheme.
        SchemeSpec found = this.schemes.get(name);
        if (found == null) {
            throw new IllegalStateException(
                    "Scheme '" + name + "' not registered.");
        }
        return found;
    }

    /**
     * Registers a scheme.
     * The scheme can later be retrieved by its name
     * using {@link #getScheme(String) getScheme}.
     *
     * @param sch the scheme to register
     * @return the scheme previously registered with that name, or
     * <code>null</code> if none was registered
     */
    public final SchemeSpec register(final SchemeSpec sch) {
        // A scheme with the same name replaces the earlier one.
        return this.schemes.put(sch.name, sch);
    }

}
