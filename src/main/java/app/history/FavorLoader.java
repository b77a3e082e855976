/*
 * Reads every FavorModel from LitePal ordered by id descending, so the newest comes first, and
 * replaces the fragment's favors with them; a null query result leaves the list empty.
 */
package app.history;

import dev.support.library.model.FavorModel;

import java.util.List;
import java.util.concurrent.Callable;

import org.litepal.LitePal;

public final class FavorLoader implements Callable<Object> {
    public final FavorFragment fragment;

    public FavorLoader(FavorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call() {
        List<FavorModel> list = LitePal.order("id desc").find(FavorModel.class);
        fragment.favors.clear();
        if (list != null) {
            fragment.favors.addAll(list);
        }
        return true;
    }
}
