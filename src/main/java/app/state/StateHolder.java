/*
 * Each StateHolder.Default holds its own StateStore.Initial, created when the holder is built.
 */
package app.state;

public abstract class StateHolder {

    public static final class Default extends StateHolder {
        public final StateStore.Initial state = new StateStore.Initial();
    }
}
