/*
 * Layout that limits D-pad moves out of its focused child. After the parent dispatch, on key-down:
 * up or down with no focusable neighbour shakes the child and consumes the key, and left always
 * shakes and consumes. Right posts FindLeftMenuEvent(false) without forcing consumption. Key-ups
 * are always consumed while a child has focus.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.ShakeAnimations;
import com.brivetor.stv.popvod.event.FindLeftMenuEvent;

import org.greenrobot.eventbus.EventBus;

public class FavMenuLinerLayout extends LinearLayout {
    public FavMenuLinerLayout(Context context) {
        this(context, null);
    }

    public FavMenuLinerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FavMenuLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
            return true;// if event.getAction()==KeyEvent.ACTION_UP i will just handle  "KeyEvent.ACTION_DOWN"
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                View downView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_DOWN);
                AppLog.info("FavMenuLinerLayout", "downView :" + downView);
                if(downView == null){
                    ShakeAnimations.startTopToBottomShake(getContext(), focusedView);
                    flag = true;
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_UP: {
                View upView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                AppLog.info("FavMenuLinerLayout", "upView :" + upView);
                if(upView == null){
                    ShakeAnimations.startTopToBottomShake(getContext(), focusedView);
                    flag = true;
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // Left never leaves this layout: the shake runs and the key is consumed even when
                // a focusable view lies to the left.
                ShakeAnimations.startLeftToRightShake(getContext(), focusedView);
                flag = true;
            }
            break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // The flag keeps the parent's result, so unless a child handled the key it is not
                // reported as consumed here.
                EventBus.getDefault().post(new FindLeftMenuEvent(false));
            }
            break;
        }
        return flag;
    }


}
