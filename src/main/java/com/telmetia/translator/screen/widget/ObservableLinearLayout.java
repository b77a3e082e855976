/*
 * Reports size changes of a LinearLayout to one optional listener. After the framework's own
 * handling, onSizeChanged invokes onChanged without passing any sizes, so listeners read the
 * current dimensions themselves.
 */
package com.telmetia.translator.screen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ObservableLinearLayout extends LinearLayout {

    public SizeChangeListener sizeChangeListener;

    public ObservableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeChangeListener getSizeChangeListener() {
        return sizeChangeListener;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener registered, size changes are ignored. Setting a new listener replaces
        // the old one.
        if (sizeChangeListener != null) {
            sizeChangeListener.onChanged();
        }
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public interface SizeChangeListener {
        void onChanged();
    }
}
