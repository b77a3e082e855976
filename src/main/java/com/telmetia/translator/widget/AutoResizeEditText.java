/*
 * Declares an EditText subclass that adds nothing beyond the XML-inflation constructor.
 */
package com.telmetia.translator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AutoResizeEditText extends EditText {

    public AutoResizeEditText(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
}
