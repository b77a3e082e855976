package app.state;

/**
 * Holds the state types of a StateHolder; StateHolder.Default starts in Initial.
 */
public final class StateStore {

    public static final class Initial {
    }
}
