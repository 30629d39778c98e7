/*
 * Intercepts Left in a relative container after default dispatch. When FocusFinder finds nothing
 * to the left inside this layout, a FaqFocusLeftEvent is posted on the default EventBus and the
 * key is consumed. Other keys, and Left with a view to the left, keep super's result, and key-up
 * is consumed while a child is focused.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.event.FaqFocusLeftEvent;

import org.greenrobot.eventbus.EventBus;

public class SettingFAQLinerLayout extends RelativeLayout {
    public SettingFAQLinerLayout(Context context) {
        this(context, null);
    }

    public SettingFAQLinerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingFAQLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The focused child and default handling see the key before the left-edge check runs.
        boolean result = super.dispatchKeyEvent(event);
        View focusView = getFocusedChild();

        if (focusView == null)
            return result;

        if (event.getAction() == KeyEvent.ACTION_UP)
            return true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                final View leftView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_LEFT);

                AppLog.i("SettingFAQLinerLayout", "leftView :" + leftView);
                if (leftView == null) {
                    EventBus.getDefault().post(new FaqFocusLeftEvent());
                    result = true;
                }
                break;
            }
        }

        return result;
    }
}
