/*
 * PopupWindow whose content is one TextView built in the constructor; showTip sets the text,
 * measures it, and places the window just above the anchor, moving an open window instead of
 * opening it again.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small label shown centred above a focused control-bar icon. It never takes focus, so the icon
 * keeps it.
 */
public class TipPopup extends PopupWindow {

    private final TextView tipText;

    public TipPopup(Context context) {
        super(context);
        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setGravity(Gravity.CENTER);
        tipText.setPadding(12, 4, 12, 4);
        setContentView(tipText);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Black at alpha 0x99, roughly 60 percent opaque.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        setFocusable(false);
        // Not touchable either, so touches go to the window underneath.
        setTouchable(false);
    }

    public void showTip(View anchor, String text) {
        tipText.setText(text);
        // Measured without constraints, so the sizes used below are the text's natural size.
        tipText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the tip on the anchor: an anchor 200 wide and a tip 80 wide give x = 60.
        int x = (anchor.getWidth() - tipText.getMeasuredWidth()) / 2;
        // showAsDropDown places the window below the anchor, so this moves it up by both heights:
        // an anchor 100 high and a tip 40 high give y = -140, the tip's bottom on the anchor's
        // top.
        int y = -(anchor.getHeight() + tipText.getMeasuredHeight());
        if (isShowing()) {
            // Width and height of -1 keep the current size and only move the window.
            update(anchor, x, y, -1, -1);
        } else {
            showAsDropDown(anchor, x, y);
        }
    }
}
