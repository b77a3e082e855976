package tasks;

import com.telmetia.translator.ui.document.DocumentEditActivity;

/**
 * Runs when the page's turn ends: the new angle is kept for the save.
 */
public final class RotateEndAction implements Runnable {
    private final DocumentEditActivity activity;
    private final int degree;

    public RotateEndAction(DocumentEditActivity activity, int degree) {
        this.activity = activity;
        this.degree = degree;
    }

    @Override
    public void run() {
        activity.rotation = degree;
        activity.cropView.invalidate();
    }
}
