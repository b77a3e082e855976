/*
 * Acts as a component factory that builds a ResourceProvider from the ResourceRegistry and
 * ResourceCache held by the component container. As a task continuation it yields null for every
 * task.
 */
package app.support;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import components.ComponentContext;
import components.ComponentRegistry;
import components.ServiceFactoryContract;

import models.ResourceCache;
import models.ResourceProvider;
import models.ResourceRegistry;

public final class TaskContinuationRegistrar implements ServiceFactoryContract, Continuation {
    public static final TaskContinuationRegistrar INSTANCE = new TaskContinuationRegistrar();

    @Override
    public Object then(Task task) {
        return null;
    }

    @Override
    public Object create(ComponentContext registry) {
        // The cast needs a ComponentRegistry; any other ComponentContext fails with
        // ClassCastException.
        ComponentRegistry instance = (ComponentRegistry) registry;
        // Build the resource provider from its registered dependencies
        ResourceProvider model = new ResourceProvider(instance.get(ResourceRegistry.class), instance.get(ResourceCache.class));
        return model;
    }
}
