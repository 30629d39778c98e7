/*
 * Right-hand list that lets the base class handle each key, then on key-down centres the next row
 * for Up and Down or shakes at the ends, and posts FaqFocusLeftEvent for Left when nothing lies to
 * the left. Key-up is consumed while a row has focus.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.ShakeAnimations;
import com.brivetor.stv.popvod.event.FaqFocusLeftEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Vertical list on the right of the settings screen. Up/Down centre the next row and shake at the
 * ends; Left with nothing to the left posts FaqFocusLeftEvent (back to the settings menu), as
 * SettingFAQLinerLayout does.
 */
public class SettingRightRecyclerViewTV extends BaseRecyclerViewTV {
    public SettingRightRecyclerViewTV(Context context) {
        this(context, null);
    }

    public SettingRightRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingRightRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = super.dispatchKeyEvent(event);
        View focusedView = getFocusedChild();
        if (focusedView == null) {
            return flag;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key-up is consumed so only key-down moves or posts.
            return true;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP: {
                boolean down = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
                View next = FocusFinder.getInstance().findNextFocus(this, focusedView, down ? View.FOCUS_DOWN : View.FOCUS_UP);
                if (next == null) {
                    // No row further in that direction: shake and consume the key, so focus stays
                    // in the list.
                    ShakeAnimations.startTopToBottomShake(getContext(), focusedView);
                    flag = true;
                } else {
                    // Centres the next row: a row with top 120 and height 80 in a 400-high list
                    // scrolls 120 + 40 - 200 = -40, that is 40 pixels up.
                    smoothScrollBy(0, next.getTop() + next.getHeight() / 2 - getHeight() / 2);
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT) == null) {
                    // Sends focus back to the settings menu and consumes the key.
                    EventBus.getDefault().post(new FaqFocusLeftEvent());
                    flag = true;
                }
                break;
        }
        return flag;
    }
}
