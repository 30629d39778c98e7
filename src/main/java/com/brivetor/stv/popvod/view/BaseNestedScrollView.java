/*
 * Scroll container that, on every construction path, turns off its own focusability and
 * clickability so key focus and clicks go to the views inside it rather than to the scroller.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class BaseNestedScrollView extends NestedScrollView {
    public BaseNestedScrollView(final Context context) {
        this(context, null);
    }

    public BaseNestedScrollView(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseNestedScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        setClickable(false);
    }
}
