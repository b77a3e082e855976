/*
 * Builds a new ContextBoundService on each call, around the Context the container holds; the
 * container must be a ComponentRegistry.
 */
package events;

import android.content.Context;

import components.ComponentContext;
import components.ComponentRegistry;
import components.ServiceFactoryContract;
import mlkit.common.ContextBoundService;

public final class ServiceFactory implements ServiceFactoryContract {

    @Override
    public Object create(ComponentContext container) {

        Context context = ((ComponentRegistry) container).get(Context.class);

        return new ContextBoundService(context);
    }
}
