/*
 * Reworks D-pad handling for a vertically scrolling list built on BaseRecyclerViewTV.
 * dispatchKeyEvent lets the base class dispatch the key first. Then, while a child holds focus, it
 * finds the next focusable view with FocusFinder and decides where focus goes. Up and down pass
 * the found view to scrollToUpItem or scrollToDownItem, which focus it and scroll it to the
 * vertical centre. Left only moves focus, and right keeps the base class's result.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.FocusEdgeUtil;
import com.brivetor.stv.popvod.event.FindLeftMenuEvent;

import org.greenrobot.eventbus.EventBus;

public class FavRecyclerViewTV extends BaseRecyclerViewTV
{

    public FavRecyclerViewTV(Context context) {
        this(context, null);
    }

    public FavRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FavRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The base class dispatches first, so the focused child sees the key before the navigation
        // below runs; getFocusedChild then returns the direct child that contains focus.
        boolean result = super.dispatchKeyEvent(event);
        View focusedChild = getFocusedChild();
        if (focusedChild != null)
        {
            // 按键松开
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                // Every key-up is consumed while a child holds focus, so only key-down events
                // drive navigation.
                return true;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                {
                    // 找到上层控件
                    View upView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_UP);
                    AppLog.i("FavRecyclerViewTV", "upView :" + upView);
                    if (upView != null)
                    {
                        scrollToUpItem(upView);
                    }
                    else
                    {
                        // Nothing lies above or below inside this list, so FocusEdgeUtil gives
                        // edge feedback; the key is still consumed.
                        FocusEdgeUtil.onVerticalEdge(getContext(), focusedChild);
                    }
                    result = true;
                }
                break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                {
                    // 找到左层控件
                    View leftView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_LEFT);
                    AppLog.i("FavRecyclerViewTV", "upView :" + leftView);
                    if (leftView != null)
                    {
                        leftView.requestFocus();
                    }
                    else
                    {
                        AppLog.i("FavRecyclerViewTV", "find left menu view");
                        // At the left edge, focus is handed over through an EventBus post rather
                        // than a focus search, and the key is consumed.
                        EventBus.getDefault().post(new FindLeftMenuEvent(true));
                    }
                    result = true;
                }
                break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                {
                    // 找到下层控件
                    View downView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_DOWN);
                    AppLog.i("FavRecyclerViewTV", "downView :" + downView);
                    if (downView != null)
                    {
                        scrollToDownItem(downView);
                    }
                    else
                    {
                        FocusEdgeUtil.onVerticalEdge(getContext(), focusedChild);
                    }
                    result = true;
                }
                break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Focuses the view and scrolls by the gap between its vertical centre and this list's centre.
     * Example: list height 1000, item bottom 300 and height 200 give centre 200 and distance 500 -
     * 200 = 300, so the scroll of -300 brings the item to 500.
     */
    private void scrollToUpItem(View view)
    {
        view.requestFocus();
        int offSetY = view.getBottom() - view.getHeight() / 2;
        int distance = getHeight() / 2 - offSetY;
        smoothScrollBy(0, -distance);
    }

    private void scrollToDownItem(View view)
    {
        // Same centring measured from the top: item top 800 and height 200 give centre 900, minus
        // the list centre 500, so a scroll of +400 lifts the item to the middle.
        view.requestFocus();
        int downItemCenterY = view.getTop() + view.getHeight() / 2;
        int itemCenterY = getHeight() / 2;
        int distance = downItemCenterY - itemCenterY;
        smoothScrollBy(0, distance);
    }

}
