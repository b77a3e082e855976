/*
 * Animator listener that hides the activity's picture result scroll view with GONE when the
 * animation ends, so the view stops taking layout space.
 */
package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.telmetia.translator.ui.WordTranslationActivity;

public final class AnimationEndHider extends AnimatorListenerAdapter {
    public final WordTranslationActivity activity;

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.picResultScroll.setVisibility(View.GONE);
    }

    public AnimationEndHider(WordTranslationActivity activity) {
        this.activity = activity;
    }
}
