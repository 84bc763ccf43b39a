/*
 * An EditText that always reports itself as focused. Behaviour that depends on focus, such as
 * marquee scrolling of single-line text, therefore runs whether or not the field really has focus.
 */
package com.galdeza.shockwave.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.EditText;

public class AlwaysMarqueeEditTextView extends EditText {
    public AlwaysMarqueeEditTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
        return true;
    }
}
