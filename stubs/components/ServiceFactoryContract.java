// Stand-in for Firebase's component factory interface (firebase-components is not on Maven Central).
package components;

public interface ServiceFactoryContract {
    Object create(ComponentContext container);
}
