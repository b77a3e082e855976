/*
 * Wraps a component's creation so each create call runs inside an Android trace section named
 * traceName. The section ends in finally, so it closes even when component.f.create throws.
 */
package app.tracing;

import android.os.Trace;

import g6.b_2;
import g6.c_2;
import g6.f_2;

public final class TracingFactory implements f_2 {

    public final String traceName;
    public final b_2 component;

    public TracingFactory(String traceName, b_2 component) {
        this.traceName = traceName;
        this.component = component;
    }

    @Override
    public final Object create(c_2 context) {
        try {
            Trace.beginSection(traceName);
            return component.f.create(context);
        } finally {
            Trace.endSection();
        }
    }
}
