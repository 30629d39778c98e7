/*
 * Key grid that lets the base class handle each key first, then, while a child holds focus,
 * consumes key-up events and turns a Left press with no focusable view further left into a
 * FaqFocusLeftEvent.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.stv.popvod.event.FaqFocusLeftEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The 0-9 key grid of the parental-lock page. Left from the first column posts FaqFocusLeftEvent
 * (back to the settings menu); other keys keep the default handling.
 */
public class SettingLockRecyclerViewTV extends BaseRecyclerViewTV {
    public SettingLockRecyclerViewTV(Context context) {
        this(context, null);
    }

    public SettingLockRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingLockRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super runs first, so the focused child read next is the view focus ended on after this
        // key.
        boolean flag = super.dispatchKeyEvent(event);
        View focusedView = getFocusedChild();
        // With no focused child, super's result is returned unchanged and nothing is posted.
        if (focusedView == null) {
            return flag;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key-up is consumed whenever a child has focus, so it never reaches the parent.
            return true;
        }
        // A null from findNextFocus means nothing inside this grid lies to the left, so Left is
        // passed out as an event and consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT) == null) {
            EventBus.getDefault().post(new FaqFocusLeftEvent());
            flag = true;
        }
        return flag;
    }
}
