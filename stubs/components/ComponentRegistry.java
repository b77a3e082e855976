// Stand-in for Firebase's component lookup by type (firebase-components is not on Maven Central).
package components;

public interface ComponentRegistry extends ComponentContext {
    <T> T get(Class<T> type);
}
