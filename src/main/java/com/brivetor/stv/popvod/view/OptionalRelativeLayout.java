/*
 * A RelativeLayout that turns vertical D-pad keys into play-control events while a SeekBar child
 * holds focus. The base class dispatches first, so the SeekBar still sees each key. Afterwards, up
 * posts HidePlayControlEvent and down posts ControlPlayViewFocusEvent(true) on the default
 * EventBus, and both keys are consumed. Other keys, and any state without a focused SeekBar, keep
 * the base class's result.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brivetor.stv.popvod.event.ControlPlayViewFocusEvent;
import com.brivetor.stv.popvod.event.HidePlayControlEvent;

import org.greenrobot.eventbus.EventBus;

public class OptionalRelativeLayout extends RelativeLayout
{
    public OptionalRelativeLayout(Context context)
    {
        this(context, null);
    }

    public OptionalRelativeLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public OptionalRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result = super.dispatchKeyEvent(event);
        View focusedChild = getFocusedChild();
        // The SeekBar must be the direct child holding focus; focus inside any other child skips
        // all of this.
        if (focusedChild != null && focusedChild instanceof SeekBar)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                // Key-up is consumed only while the SeekBar holds focus, so each event is posted
                // once per press, on key-down.
                return true;
            }
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                    EventBus.getDefault().post(new HidePlayControlEvent());
                    result = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    EventBus.getDefault().post(new ControlPlayViewFocusEvent(true));
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
