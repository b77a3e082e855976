package app.translate.core.ui;

import android.view.View;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.SpeakActivity;

import app.usage.FavorManager;

import dev.support.library.bean.TranslatedBean;

/**
 * Shows a translation opened from the history: the result area with its speak buttons, and the
 * favourite button telling whether the pair (the bean on the target view) is saved.
 */
public final class HistoryResultRunnable implements Runnable {
    public final SpeakActivity activity;

    public HistoryResultRunnable(SpeakActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TranslatedBean bean = (TranslatedBean) activity.targetEditText.getTag();
        boolean favored = FavorManager.isFavored(bean.translatedLanguage, bean.sourceText);
        activity.targetContainer.setVisibility(View.VISIBLE);
        activity.sourceSpeakButton.setVisibility(View.VISIBLE);
        activity.targetSpeakButton.setVisibility(View.VISIBLE);
        activity.favoriteButton.setTag(favored ? 2 : 1);
        activity.favoriteButton.setImageResource(favored ? R.drawable.icon_kb_collected : R.drawable.icon_kb_collect);
    }
}
