/*
 * Builds a ModelService by looking up six dependencies in the component registry and passing them
 * to its constructor in a fixed order. The shared INSTANCE also exposes two fixed tables of layout
 * attribute ids.
 */
package coordinator;

import android.content.Context;

import components.ComponentContext;
import components.ComponentRegistry;
import components.ServiceFactoryContract;

import mlkit.common.ContextBoundService;
import core.ServiceContext;

import executors.TaskExecutor;

import model.ModelLoader;
import model.ModelService;
import model.ModelStorage;

import org.litepal.R;

public final class ComponentFactory implements ServiceFactoryContract {
    public static final ComponentFactory INSTANCE = new ComponentFactory();
    public static final int[] keylineAttrs = {R.attr.keylines, R.attr.statusBarBackground};
    public static final int[] layoutAttrs = {android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity,
            R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};

    @Override
    public Object create(ComponentContext componentContext) {
        // The context must be a ComponentRegistry, or this cast throws ClassCastException.
        ComponentRegistry registry = (ComponentRegistry) componentContext;
        return new ModelService(registry.get(ServiceContext.class), registry.get(Context.class), registry.get(ModelStorage.class),
                registry.get(ModelLoader.class), registry.get(TaskExecutor.class), registry.get(ContextBoundService.class));
    }
}
