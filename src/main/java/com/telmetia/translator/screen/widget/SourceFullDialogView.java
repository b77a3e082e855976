/*
 * Specializes BaseDialogView by reporting TranslateSource.FULL_SOURCE as its playing source; all
 * other behavior is inherited.
 */
package com.telmetia.translator.screen.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.language2.TranslateSource;

import widgets.BaseDialogView;

public class SourceFullDialogView
        extends BaseDialogView {

    public SourceFullDialogView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Returns a constant, so every instance reports the same source.
     */
    @Override
    public TranslateSource getPlayingSource() {
        return TranslateSource.FULL_SOURCE;
    }
}
