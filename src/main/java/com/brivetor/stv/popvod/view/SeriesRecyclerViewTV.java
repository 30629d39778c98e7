/*
 * Handles D-pad keys for a series list after its default dispatch, once a child holds focus. Left
 * and Right move to whatever FocusFinder returns next in that direction and scroll it to the
 * horizontal centre, with no adjacency check. Right is always consumed and reports the edge to
 * FocusEdgeUtil when nothing lies to the right. Up and Down are consumed only at an edge, where
 * FocusEdgeUtil.onVerticalEdge is called.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.FocusEdgeUtil;

public class SeriesRecyclerViewTV extends BaseRecyclerViewTV {

    public SeriesRecyclerViewTV(Context context) {
        this(context, null);
    }

    public SeriesRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SeriesRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = super.dispatchKeyEvent(event);
        View focusView = getFocusedChild();

        // Without a focused child the default result is returned untouched.
        if (focusView == null)
            return result;

        // Key-up is consumed whenever a child is focused.
        if (event.getAction() == KeyEvent.ACTION_UP)
            return true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                View leftView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_LEFT);
                AppLog.i("SeriesRecyclerViewTV", "leftView :" + leftView);
                if (leftView != null) {
                    focusAndCenterLeft(leftView);
                    // With nothing to the left, super's result stands, so the framework may still
                    // move focus out of the list.
                    result = true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                View rightView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_RIGHT);
                AppLog.i("SeriesRecyclerViewTV", "rightView :" + rightView);
                if (rightView != null) {
                    focusAndCenterRight(rightView);
                }
                else {
                    FocusEdgeUtil.onHorizontalEdge(getContext(), focusView);
                }
                // Consumed in both branches, so default handling never moves focus to the right.
                result = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                View upView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_UP);
                AppLog.i("SeriesRecyclerViewTV", "upView :" + upView);
                // Inside the list, default handling keeps moving focus vertically; only the edge
                // is handled here.
                if (upView == null) {
                    FocusEdgeUtil.onVerticalEdge(getContext(), focusView);
                    result = true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                View downView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_DOWN);
                AppLog.i("SeriesRecyclerViewTV", "downView :" + downView);
                if (downView == null) {
                    FocusEdgeUtil.onVerticalEdge(getContext(), focusView);
                    result = true;
                }
                break;
            }
        }


        return result;
    }

    private void focusAndCenterLeft(View child) {
        child.requestFocus();
        // This is the child's centre minus half the list width; right edge 300, width 200 and list
        // width 1000 give -300.
        int offset = -(getWidth() / 2 - (child.getRight() - child.getWidth() / 2));
        smoothScrollBy(offset, 0);
    }

    private void focusAndCenterRight(View child) {
        child.requestFocus();
        // For example, left 900, width 200 and list width 1000 give centre 1000 and an offset of
        // 500.
        int offset = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
        smoothScrollBy(offset, 0);
    }
}
