/*
 * Menu list that lets the base class handle each key, then on key-down: Up and Down scroll so the
 * next row sits centred or shake the row at the ends; Left at the edge shakes; Right at the edge
 * turns the row's name red and posts TextViewRefEvent. Key-up is consumed while a row has focus,
 * and without a focused row super's result is returned as is.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivetor.common.util.util.ShakeAnimations;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.TextViewRefEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * The settings menu: like CategoryMenuRecyclerViewTV. Up/Down centre the next row and shake at the
 * ends; Right marks the row red and posts TextViewRefEvent, so the page on the right takes focus.
 */
public class SettingMenuRecyclerViewTV extends BaseRecyclerViewTV {
    public SettingMenuRecyclerViewTV(Context context) {
        this(context, null);
    }

    public SettingMenuRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingMenuRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = super.dispatchKeyEvent(event);
        View focusedView = getFocusedChild();
        if (focusedView == null) {
            // With no focused row, nothing below applies.
            return flag;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key-up is consumed so that only key-down drives the moves below.
            return true;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP: {
                boolean down = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
                // Looks for the next row in the pressed direction within this list only.
                View next = FocusFinder.getInstance().findNextFocus(this, focusedView, down ? View.FOCUS_DOWN : View.FOCUS_UP);
                if (next == null) {
                    // No row beyond the end: shake the current row and consume the key, so focus
                    // does not leave the list.
                    ShakeAnimations.startTopToBottomShake(getContext(), focusedView);
                    flag = true;
                } else {
                    // Scrolls by the gap between the next row's centre and the list's centre; for
                    // example a row with top 300 and height 100 in a 600-high list gives 300 + 50
                    // - 300 = 50 pixels down.
                    smoothScrollBy(0, next.getTop() + next.getHeight() / 2 - getHeight() / 2);
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT) == null) {
                    // Left from the menu has no target, so the row shakes and the key is consumed.
                    ShakeAnimations.startLeftToRightShake(getContext(), focusedView);
                    flag = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_RIGHT) == null) {
                    // Each row layout must contain menu_name_tv, or menuName is null here.
                    TextView menuName = (TextView) focusedView.findViewById(R.id.menu_name_tv);
                    // The colour stays red; nothing in this class resets it.
                    menuName.setTextColor(Color.parseColor("#DA251C"));
                    // Wrapped in a WeakReference, so a held event does not keep the row view from
                    // being collected.
                    EventBus.getDefault().post(new TextViewRefEvent(new WeakReference<TextView>(menuName)));
                    flag = true;
                }
                break;
        }
        return flag;
    }
}
