/*
 * Handles D-pad keys for a list built on BaseRecyclerViewTV and reports its edges through the
 * default EventBus instead of giving feedback. After the base class dispatches a key, FocusFinder
 * looks for the next view in the pressed direction and focuses it when one is found. With nothing
 * above, a FlagEvent(true) is posted. With nothing to the left or right, a SideEdgeEvent is posted
 * unless setType has excluded that side.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.event.FlagEvent;
import com.brivetor.stv.popvod.event.SideEdgeEvent;

import org.greenrobot.eventbus.EventBus;

public class MainRecyclerViewTV extends BaseRecyclerViewTV
{
    /**
     * Side filter: 0 suppresses the left-edge SideEdgeEvent and 1 the right-edge one. The default
     * -1, or any other value, posts on both sides.
     */
    private int type = -1;

    public MainRecyclerViewTV(Context context) {
        this(context, null);
    }

    public MainRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MainRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = super.dispatchKeyEvent(event);
        View focusedChild = getFocusedChild();
        if (focusedChild != null) {
            // 按键松开
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Key-up is consumed whenever a child holds focus, so navigation reacts to
                // key-down only.
                return true;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // 找到上层控件
                    View upView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_UP);
                    AppLog.i("MainRecyclerViewTV", "upView :" + upView);
                    if (upView != null) {
                        upView.requestFocus();
                    } else {
                        EventBus.getDefault().post(new FlagEvent(true));
                    }
                    // Up is consumed whether focus moved or the event was posted.
                    result = true;
                }
                break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // 找到左边控件
                    View leftView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_LEFT);
                    AppLog.i("MainRecyclerViewTV", "leftView :" + leftView);
                    if (leftView != null) {
                        leftView.requestFocus();
                        result = true;
                    } else {
                        // At the left edge result is not set, so the base class's result is
                        // returned while the event goes out.
                        if (type != 0) {
                            EventBus.getDefault().post(new SideEdgeEvent());
                        }
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // 找到右边控件
                    View rightView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_RIGHT);
                    AppLog.i("MainRecyclerViewTV", "rightView :" + rightView);
                    if (rightView != null) {
                        rightView.requestFocus();
                        result = true;
                    } else {
                        // Same for the right edge, where type 1 suppresses the event.
                        if (type != 1) {
                            EventBus.getDefault().post(new SideEdgeEvent());
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Read on each left or right key-down, so a change applies from the next press.
     */
    public void setType(int type) {
        this.type = type;
    }
}
