/*
 * Loads the history records off the main thread and puts them into the fragment. onPreExecute sets
 * the loading flag and shows the progress bar. doInBackground reads HistoryManager. onPostExecute
 * clears the flag, restores the list and refreshes the adapter.
 */
package history;

import android.os.AsyncTask;
import android.view.View;

import com.telmetia.translator.manager.HistoryManager;
import com.telmetia.translator.manager.HistoryModel;

import events.HistoryLoadedEvent;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

public final class HistoryLoadTask extends AsyncTask<Void,Void,List<HistoryModel>> {

    public final HistoryFragment fragment;

    public HistoryLoadTask(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<HistoryModel> doInBackground(Void... voids) {
        return HistoryManager.get();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // Set before the background work starts, so onResume or an event arriving in the meantime
        // does not start a second load.
        fragment.loading = true;

        if (fragment.historyList != null) {
            fragment.historyList.setVisibility(View.GONE);
        }

        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPostExecute(List<HistoryModel> historyModels) {
        super.onPostExecute(historyModels);

        // Cleared before the detach check, so a detached fragment can still load again later.
        fragment.loading = false;

        if (!fragment.isDetached()) {
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }

            if (fragment.historyList != null) {
                fragment.historyList.setVisibility(View.VISIBLE);
            }

            // A null result leaves the current records untouched. An empty result clears them
            // without posting HistoryLoadedEvent.
            if (historyModels != null) {
                if (historyModels.size() != 0) {
                    EventBus.getDefault().post(new HistoryLoadedEvent());
                }

                // reload the adapter data
                fragment.records.clear();
                fragment.records.addAll(historyModels);

                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
