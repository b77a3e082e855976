// Stand-in for Firebase's component container type (firebase-components is not on Maven Central).
package components;

public interface ComponentContext {
}
