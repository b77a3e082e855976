package app.translate.base.ui;

import android.os.AsyncTask;
import android.view.View;

import com.telmetia.translator.ui.FavorActivity;

import dev.support.library.model.FavorModel;

import java.util.List;

import org.litepal.LitePal;

/**
 * Reads the saved favourites off the main thread, newest first, and shows them in the phrasebook.
 * dataLoaded stays set while a load runs, so a second one is not started meanwhile.
 */
public final class FavorLoadTask extends AsyncTask<Void, Void, List<FavorModel>> {
    public final FavorActivity activity;

    public FavorLoadTask(FavorActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.dataLoaded = true;
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<FavorModel> doInBackground(Void... voids) {
        return LitePal.order("id desc").find(FavorModel.class);
    }

    @Override
    protected void onPostExecute(List<FavorModel> list) {
        activity.dataLoaded = false;
        // The reloaded rows come back unselected.
        activity.selectedIds.clear();
        activity.favors.clear();
        if (list != null) {
            activity.favors.addAll(list);
        }
        activity.adapter.notifyDataSetChanged();
        activity.progressBar.setVisibility(View.GONE);
        activity.historyList.setVisibility(View.VISIBLE);
    }
}
