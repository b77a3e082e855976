/*
 * Animator listener that hides the translation screen's result scroll view when an animation ends,
 * so the view disappears only after its animation has played.
 */
package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.telmetia.translator.ui.PhotoTranslationActivity;

public final class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    public final PhotoTranslationActivity activity;

    public HideOnAnimationEndListener(PhotoTranslationActivity photoTranslationActivity) {
        this.activity = photoTranslationActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // GONE, so the view takes no layout space afterwards.
        this.activity.resultScrollView.setVisibility(View.GONE);
    }
}
