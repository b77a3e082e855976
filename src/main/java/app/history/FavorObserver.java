/*
 * Ends a favourites load on the main thread by choosing whether the list or the empty view is
 * shown, then refreshing the adapter.
 */
package app.history;

import android.view.View;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public final class FavorObserver implements SingleObserver<Object> {
    public final FavorFragment fragment;

    public FavorObserver(FavorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object o) {
        Boolean loaded = (Boolean) o;
        // Cleared before the visibility check, so a later resume can load again even if this
        // result is dropped.
        fragment.loading = false;
        if (fragment.isDetached() || fragment.isHidden()) {
            return;
        }
        fragment.progressBar.setVisibility(View.GONE);
        // An empty result shows the empty view in place of the list.
        if (fragment.favors.isEmpty()) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.favorList.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.favorList.setVisibility(View.VISIBLE);
        }
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onError(Throwable e) {
        // A failed load is shown the same way as an empty one.
        fragment.loading = false;
        if (fragment.isDetached() || fragment.isHidden()) {
            return;
        }
        fragment.progressBar.setVisibility(View.GONE);
        fragment.emptyView.setVisibility(View.VISIBLE);
        fragment.favorList.setVisibility(View.GONE);
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }
}
