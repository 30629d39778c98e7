/*
 * Text field whose touch handler consumes every touch without calling EditText's own handling, so
 * touches do nothing to the field itself.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditViewNoFocus extends EditText {
    public EditViewNoFocus(Context context) {
        super(context);
    }

    public EditViewNoFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditViewNoFocus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
