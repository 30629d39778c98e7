/*
 * Intercepts two D-pad keys for a linear container once the default dispatch has run and a child
 * holds focus. Right is swallowed when no focusable view lies to the right inside this layout,
 * which keeps focus from leaving that way. Down always posts an EpisodesFocusEvent carrying 3 on
 * the default EventBus and is consumed.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brivetor.stv.popvod.event.EpisodesFocusEvent;

import org.greenrobot.eventbus.EventBus;

public class PlayInfoLinearLayout extends LinearLayout {

    public PlayInfoLinearLayout(Context context) {
        this(context, null);
    }

    public PlayInfoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayInfoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = super.dispatchKeyEvent(event);
        View focusView = getFocusedChild();

        if (focusView == null)
            return result;

        // Key-up is consumed whenever a child has focus; the handling below reacts only to
        // key-down.
        if (event.getAction() == KeyEvent.ACTION_UP)
            return true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                View rightView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_RIGHT);
                if (rightView == null) {
                    // When a view is found, super's result is kept so default focus handling can
                    // move there.
                    result = true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                EventBus.getDefault().post(new EpisodesFocusEvent(3));
                result = true;
                break;
            }
        }

        return result;
    }
}
