package com.brivetor.common.util.util;

import android.view.View;

/** Focus visual of grid and list items: the focused item grows a little. */
public class FocusHelper {

    public static void onFocusChange(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.1f : 1f;
        // Grows to 1.1x over 150 ms on focus and returns to 1x on loss, about the view's pivot.
        view.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
