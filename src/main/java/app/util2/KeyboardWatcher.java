/*
 * Detects the soft keyboard opening or closing by watching the window's visible display frame on
 * each global layout pass of the activity's decor view. The constructor registers the layout
 * listener. Each callback compares the new visible height with the baseline stored in
 * lastVisibleHeight. It moves that baseline only on the first pass or after a jump of more than
 * 200 pixels.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Objects;

public final class KeyboardWatcher {
    /**
     * Baseline visible height in pixels; 0 means no layout pass has been measured yet, so the
     * first callback only records it.
     */
    public int lastVisibleHeight;
    public KeyboardListener mKeyboardListener;
    public View decorView;

    public interface KeyboardListener {
    }

    public KeyboardWatcher(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        this.decorView = decorView;
        decorView
            .getViewTreeObserver()
            .addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        Rect rect = new Rect();
                        KeyboardWatcher.this.decorView
                            .getWindowVisibleDisplayFrame(rect);
                        int visibleHeight = rect.height();
                        int lastHeight = lastVisibleHeight;
                        if (lastHeight == 0) {
                            lastVisibleHeight = visibleHeight;
                            return;
                        }
                        if (lastHeight == visibleHeight) {
                            return;
                        }
                        // Only changes above 200 px count. Going from 1800 to 1000 is a drop of
                        // 800, so this branch runs and 1000 becomes the baseline. A change of 200
                        // or less keeps the old baseline, so later heights are still compared
                        // against it.
                        if (lastHeight - visibleHeight > 200) {
                            // visible area shrank: keyboard shown
                            KeyboardListener keyboardListener =
                                    mKeyboardListener;
                            if (keyboardListener != null) {
                                Objects.requireNonNull(keyboardListener);
                            }
                            lastVisibleHeight = visibleHeight;
                        } else if (visibleHeight - lastHeight > 200) {
                            // visible area grew: keyboard hidden
                            KeyboardListener keyboardListener =
                                    mKeyboardListener;
                            if (keyboardListener != null) {
                                Objects.requireNonNull(keyboardListener);
                            }
                            lastVisibleHeight = visibleHeight;
                        }
                    }
                });
    }
}
