package recognition;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import java.util.List;

/**
 * What SttActivity shows of one recognition session: whether speech is under way, the input level
 * and its peak, the text heard so far and the final text.
 */
public final class RecognitionState {
    public final ObservableBoolean listening = new ObservableBoolean();
    public final ObservableInt progress = new ObservableInt();
    public final ObservableInt secondaryProgress = new ObservableInt();
    public final ObservableField<String> results = new ObservableField<>();
    public final ObservableField<String> finalText = new ObservableField<>();

    /**
     * The level goes to progress; secondaryProgress keeps the highest level since the last reset.
     */
    public void setLevel(int level) {
        progress.set(level);
        if (level > secondaryProgress.get()) {
            secondaryProgress.set(level);
        }
    }

    /**
     * The recognizer lists its candidates best first; the best one becomes the target's text.
     */
    public void applyResults(List<String> candidates, ObservableField<String> target) {
        if (!candidates.isEmpty()) {
            target.set(candidates.get(0));
        }
    }
}
