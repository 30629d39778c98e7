/*
 * Gives a LinearLayout edge behaviour for D-pad presses that would leave it. After the base class
 * dispatches a key, and while a child holds focus, FocusFinder searches this layout in the pressed
 * direction. With nothing above, left or right, FocusEdgeUtil gives edge feedback and the key is
 * consumed. With nothing below, FlagEvent(false) is posted on the default EventBus;
 * MainRecyclerViewTV posts FlagEvent(true) at its own top edge. When a view is found, the base
 * class's result stands.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.FocusEdgeUtil;
import com.brivetor.stv.popvod.event.FlagEvent;

import org.greenrobot.eventbus.EventBus;

public class MainTopLinearLayout extends LinearLayout
{
    public MainTopLinearLayout(Context context) {
        this(context, null);
    }

    public MainTopLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MainTopLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean result = super.dispatchKeyEvent(event);
        View focusedChild = getFocusedChild();
        if (focusedChild != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Any key-up is consumed while a child holds focus, so only key-down drives the
                // checks below.
                return true;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    View upView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_UP);
                    AppLog.i("MainBottomLinearLayout", "upView :" + upView);
                    // Nothing above: vertical edge feedback, and the key is consumed.
                    if (upView == null) {
                        FocusEdgeUtil.onVerticalEdge(getContext(), focusedChild);
                        result = true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    View downView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_DOWN);
                    AppLog.i("MainBottomLinearLayout", "downView :" + downView);
                    if (downView == null) {
                        // The down edge only posts the event and leaves result unset, so the base
                        // class's return value passes through.
                        EventBus.getDefault().post(new FlagEvent(false));
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    View leftView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_LEFT);
                    AppLog.i("MainBottomLinearLayout", "leftView :" + leftView);
                    // Nothing to the left: horizontal edge feedback, and the key is consumed.
                    if (leftView == null) {
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusedChild);
                        result = true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    View rightView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_RIGHT);
                    AppLog.i("MainBottomLinearLayout", "rightView :" + rightView);
                    // Same handling on the right side.
                    if (rightView == null) {
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusedChild);
                        result = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return result;
    }
}
