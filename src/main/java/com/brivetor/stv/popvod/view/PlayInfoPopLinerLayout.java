/*
 * Intercepts key events for a linear container after normal dispatch. Keys other than Up keep the
 * result super returned, and key-up is consumed while a child is focused.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brivetor.stv.popvod.event.PopDismissEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Container that always turns Up into a PopDismissEvent while one of its children has focus.
 */
public class PlayInfoPopLinerLayout extends LinearLayout {
    public PlayInfoPopLinerLayout(Context context) {
        this(context, null);
    }

    public PlayInfoPopLinerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayInfoPopLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the key first; the focused child is checked only after that.
        boolean result = super.dispatchKeyEvent(event);
        View focusView = getFocusedChild();

        // Without a focused child the Up rule does not apply, and the default result is returned.
        if (focusView == null)
            return result;

        if (event.getAction() == KeyEvent.ACTION_UP)
            return true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                EventBus.getDefault().post(new PopDismissEvent());
                // Consuming Up stops the framework's own focus search, so focus does not move by
                // default while subscribers react to the event.
                result = true;
                break;
            }
        }
        return result;
    }
}
