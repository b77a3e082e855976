package review;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.dialog.RateDialogFragment;
import core.AppContextHolder;
import prefs.PrefUtils;

/**
 * When to ask for a review (MainActivity checks on create): by launch count, or by time in
 * timeMode; showReview opens the rate dialog.
 */
public final class ReviewManager {
    public static ReviewManager instance;

    public ReviewConfig config = new ReviewConfig();
    /** Set once the user rated (the rate dialog's OK stores in_app_rate). */
    public boolean reviewed;
    public boolean dismissed;
    public boolean timeMode;
    public long lastReviewTime;
    public int showCount;

    public static ReviewManager getInstance() {
        if (instance == null) {
            instance = new ReviewManager();
        }
        Context context = AppContextHolder.instance.context;
        instance.showCount = ReviewPrefs.getInt(context, "KEY_REVIEW_SHOW_COUNT", 0);
        instance.lastReviewTime = ReviewPrefs.getLong(context, "KEY_REVIEW_LAST_TIME", 0L);
        instance.reviewed = PrefUtils.getBoolean("in_app_rate");
        return instance;
    }

    public void showReview(Activity activity) {
        lastReviewTime = System.currentTimeMillis();
        ReviewPrefs.putLong(activity, "KEY_REVIEW_LAST_TIME", lastReviewTime);
        new RateDialogFragment().show((FragmentActivity) activity);
    }
}
