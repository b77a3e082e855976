/*
 * Rebuilds a registrar's component list, giving each component with a non-null a value a
 * TracingFactory that traces its creation under that value.
 */
package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import g6.b_2;
import g6.g_2;

import java.util.ArrayList;
import java.util.List;

public final class TracingRegistrar implements g_2 {

    // Wraps the factory of every named component so its creation is traced.
    @Override
    public final List<b_2<?>> a(ComponentRegistrar registrar) {
        List<b_2<?>> result = new ArrayList<>();

        for (b_2<?> component : registrar.getComponents()) {
            String traceName = component.a;
            if (traceName != null) {
                // Only the factory slot changes, and the TracingFactory keeps the original
                // component, so the original factory still runs.
                component = new b_2<>(
                        traceName,
                        component.b,
                        component.c,
                        component.d,
                        component.e,
                        new TracingFactory(traceName, component),
                        component.g
                );
            }
            // Unnamed components pass through unchanged, so the output keeps the input's size and
            // order.
            result.add(component);
        }

        return result;
    }
}
