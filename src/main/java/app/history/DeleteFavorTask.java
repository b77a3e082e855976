package app.history;

import dev.support.library.model.FavorModel;

import org.litepal.LitePal;

import org.greenrobot.eventbus.EventBus;
import events.FavorChangedEvent;

/**
 * Runs off the main thread. It deletes the favorite by id through LitePal, then passes a new
 * FavorChangedEvent instance to the bus.
 */
public final class DeleteFavorTask implements Runnable {

    public final FavorModel model;

    @Override
    public final void run() {

        LitePal.delete(FavorModel.class, model.getId());
        final EventBus bus = EventBus.getDefault();
        final FavorChangedEvent event = new FavorChangedEvent();

        bus.post(event);
    }

    public DeleteFavorTask(final FavorModel model) {
        this.model = model;
    }

}
