/*
 * Gives a LinearLayout edge behaviour for D-pad presses that would leave it. After the base class
 * dispatches a key, and while a child holds focus, FocusFinder searches this layout for the next
 * view in the pressed direction. For down, left or right with nothing found, FocusEdgeUtil gives
 * edge feedback on the focused child and the key is consumed. When a view is found, or for up and
 * other keys, the base class's result is returned unchanged, so this layout never moves focus
 * itself.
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

public class MainBottomLinearLayout extends LinearLayout
{
    public MainBottomLinearLayout(Context context) {
        this(context, null);
    }

    public MainBottomLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MainBottomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean result = super.dispatchKeyEvent(event);
        View focusedChild = getFocusedChild();
        if (focusedChild != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Any key-up is consumed while a child holds focus, whatever the key.
                return true;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                {
                    View downView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_DOWN);
                    AppLog.i("MainBottomLinearLayout", "downView :" + downView);
                    // Nothing below inside this layout: vertical edge feedback, and the key is
                    // consumed so it goes no further.
                    if (downView == null) {
                        FocusEdgeUtil.onVerticalEdge(getContext(), focusedChild);
                        result = true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    View leftView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_LEFT);
                    AppLog.i("MainBottomLinearLayout", "leftView :" + leftView);
                    // Nothing to the left: horizontal edge feedback, and the key is consumed.
                    if (leftView == null)
                    {
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusedChild);
                        result = true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    View rightView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_RIGHT);
                    AppLog.i("MainBottomLinearLayout", "rightView :" + rightView);
                    // Same handling on the right side.
                    if (rightView == null) {
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusedChild);
                        result = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
