package app.translator.core.translate;

import android.graphics.drawable.Drawable;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.KeyboardActivity;

import app.usage.FavorManager;

import dev.support.library.bean.TranslatedBean;

/**
 * Shows a translation opened from the history: the favourite button tells whether the pair (the
 * bean on the target view) is saved.
 */
public final class ShowResultRunnable implements Runnable {
    public final KeyboardActivity activity;

    public ShowResultRunnable(KeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TranslatedBean bean = (TranslatedBean) activity.targetEditText.getTag();
        boolean favored = FavorManager.isFavored(bean.translatedLanguage, bean.sourceText);
        activity.favoriteButton.setTag(favored ? 2 : 1);
        Drawable drawable = activity.getResources().getDrawable(favored ? R.drawable.icon_kb_collected : R.drawable.icon_kb_collect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        activity.favoriteButton.setCompoundDrawables(drawable, null, null, null);
    }
}
