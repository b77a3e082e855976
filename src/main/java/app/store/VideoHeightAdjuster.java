/*
 * Runnable that sets the store dialog's video view height from the width it has after layout.
 */
package app.store;

import android.view.ViewGroup;

public final class VideoHeightAdjuster implements Runnable {
    public final StoreDialog dialog;

    public VideoHeightAdjuster(StoreDialog dialog) {
        this.dialog = dialog;
    }

    // Sizes the video to a 36:25 width-to-height ratio.
    @Override
    public final void run() {
        int width = dialog.videoView.getWidth();
        ViewGroup.LayoutParams layoutParams = dialog.videoView.getLayoutParams();
        // width * 25 is integer math, then divided as a float, and the cast truncates; for
        // example, width 1080 gives 27000 / 36 = 750.
        layoutParams.height = (int) (width * 25 / (float) 36);
        dialog.videoView.setLayoutParams(layoutParams);
    }
}
