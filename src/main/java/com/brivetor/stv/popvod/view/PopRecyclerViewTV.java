/*
 * Lets a list react to D-pad keys after its normal dispatch. Only Up at the top edge is
 * intercepted; every other key-down keeps super's result, and key-up is consumed while a child is
 * focused.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.event.PopDismissEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * List that hands Up to PopDismissEvent subscribers once no item lies above the focused one.
 */
public class PopRecyclerViewTV extends BaseRecyclerViewTV {

    public PopRecyclerViewTV(Context context) {
        this(context, null);
    }

    public PopRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PopRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = super.dispatchKeyEvent(event);
        View focusView = getFocusedChild();

        if (focusView == null)
            return result;

        if (event.getAction() == KeyEvent.ACTION_UP)
            return true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                // The search is limited to this list, so null means no focusable view lies above
                // the focused item among the list's attached children.
                View upView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_UP);
                AppLog.i("PopRecyclerViewTV", "upView :" + upView);
                if (upView == null) {
                    EventBus.getDefault().post(new PopDismissEvent());
                    // When a view above exists, super's result stands and default focus movement
                    // handles it.
                    result = true;
                }
                break;
            }

        }

        return result;
    }
}
