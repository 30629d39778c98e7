/*
 * Layout that lets RelativeLayout handle each key first, then, while a child holds focus, consumes
 * key-up events and turns a Left press with no focusable view to the left of that child into a
 * FaqFocusLeftEvent.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivetor.stv.popvod.event.FaqFocusLeftEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The lock switch row of the parental-lock page: like SettingFAQLinerLayout, Left with nothing to
 * the left of the focused child posts FaqFocusLeftEvent (back to the settings menu).
 */
public class SettingLockRelativeLayout extends RelativeLayout {
    public SettingLockRelativeLayout(Context context) {
        this(context, null);
    }

    public SettingLockRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingLockRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super dispatches first, so the focused child read next already reflects this key.
        boolean result = super.dispatchKeyEvent(event);
        View focusView = getFocusedChild();
        // Without a focused child, the layout returns super's result and posts nothing.
        if (focusView == null) {
            return result;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key-up is always consumed while a child has focus.
            return true;
        }
        // findNextFocus searches only inside this layout, so null means the left edge of the row;
        // the event is posted and the key consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_LEFT) == null) {
            EventBus.getDefault().post(new FaqFocusLeftEvent());
            result = true;
        }
        return result;
    }
}
