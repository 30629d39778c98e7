/*
 * Download list that reports when D-pad focus would leave it. On key-down, for each arrow it asks
 * FocusFinder for the next focusable view inside the list; when none exists it posts a
 * DownloadFocusLeaveEvent and consumes the key, with true for right and down and false for left
 * and up. When a neighbour exists the parent's dispatch result is returned and focus movement is
 * left to the framework.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.event.DownloadFocusLeaveEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Only for the download recyclerView.
 */
public class DownloadRecyclerViewTV extends BaseRecyclerViewTV {

    public DownloadRecyclerViewTV(Context context) {
        this(context, null);
    }

    public DownloadRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DownloadRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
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
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // FocusFinder searches only within this list, so null means the focused item sits
                // on the list's right edge.
                View rightView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_RIGHT);
                if (null == rightView) {
                    EventBus.getDefault().post(new DownloadFocusLeaveEvent(true));
                    flag = true;
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                View leftView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT);
                if (null == leftView) {
                    EventBus.getDefault().post(new DownloadFocusLeaveEvent(false));
                    flag = true;
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                View downView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_DOWN);
                if (null == downView) {
                    // Down at the bottom edge reports true, the same value as the right edge.
                    EventBus.getDefault().post(new DownloadFocusLeaveEvent(true));
                    flag = true;
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_UP: {
                View upView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                AppLog.info("DownloadRecyclerViewTV", "upView :" + upView);
                if (null == upView) {
                    // Up at the top edge reports false, the same value as the left edge.
                    EventBus.getDefault().post(new DownloadFocusLeaveEvent(false));
                    flag = true;
                }
            }
            break;
        }
        return flag;
    }

}
