package app.history;

import dev.support.library.model.FavorModel;

import org.litepal.LitePal;

import eventbus.EventBus;
import util.BitmapUtils;

/**
 * Runs off the main thread. It deletes the favorite by id through LitePal, then passes a new
 * BitmapUtils instance to the bus.
 */
public final class DeleteFavorTask implements Runnable {

    public final FavorModel model;

    @Override
    public final void run() {

        LitePal.delete(FavorModel.class, model.getId());
        final EventBus bus = EventBus.b();
        final BitmapUtils event = new BitmapUtils();

        bus.e(event);
    }

    public DeleteFavorTask(final FavorModel model) {
        this.model = model;
    }

}
