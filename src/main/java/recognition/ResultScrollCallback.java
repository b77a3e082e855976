package recognition;

import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.Observable;

import com.telmetia.translator.sound.SttActivity;

import java.util.Objects;

/**
 * Shows the text heard so far in SttActivity and scrolls to its end. Equal for the same activity
 * and view, so registering it again on each resume adds it once.
 */
public final class ResultScrollCallback extends Observable.OnPropertyChangedCallback {
    public final SttActivity activity;
    public final ScrollView scrollView;

    public ResultScrollCallback(SttActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        activity.resultsText.setText(activity.recognitionState.results.get());
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResultScrollCallback)) {
            return false;
        }
        ResultScrollCallback other = (ResultScrollCallback) o;
        return activity == other.activity && scrollView == other.scrollView;
    }

    @Override
    public int hashCode() {
        return Objects.hash(activity, scrollView);
    }
}
