/*
 * Reworks D-pad handling for a horizontally scrolling list built on BaseRecyclerViewTV. After the
 * base class dispatches a key, FocusFinder finds the next focusable view in the pressed direction.
 * Up and down only move focus to that view. Left and right accept it only when it is the
 * neighbouring child by index; they then focus it and scroll it to the horizontal centre through
 * scrollToLeftItem or scrollToRightItem. Any other outcome calls FocusEdgeUtil.onHorizontalEdge
 * and keeps focus where it was.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.FocusEdgeUtil;

public class FilterRecyclerViewTV extends BaseRecyclerViewTV
{

    public FilterRecyclerViewTV(Context context) {
        this(context, null);
    }

    public FilterRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FilterRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result = super.dispatchKeyEvent(event);
        View focusedChild = getFocusedChild();
        if (focusedChild != null)
        {
            // 按键松开
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                // Key-up is consumed whenever a child holds focus, so navigation reacts to
                // key-down only.
                return true;
            }
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // 找到上层控件
                    View upView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_UP);
                    AppLog.i("FilterRecyclerViewTV", "upView :" + upView);
                    // Up and down only move focus. They never set result, so the base class's
                    // return value for this key is passed back.
                    if (upView != null)
                    {
                        upView.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                {
                    // 找到左层控件
                    View leftView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_LEFT);
                    AppLog.i("FilterRecyclerViewTV", "leftView :" + leftView);
                    if (leftView != null)
                    {
                        // Indexes count the children currently attached to this view. Only a
                        // difference of exactly one is accepted: focused index 3 with found index
                        // 2 scrolls, while found index 0 gives edge feedback and focus stays put.
                        int leftIndex = indexOfChild(leftView);
                        int currentIndex = indexOfChild(focusedChild);
                        if (currentIndex - leftIndex == 1)
                        {
                            scrollToLeftItem(leftView);
                        }
                        else
                        {
                            FocusEdgeUtil.onHorizontalEdge(getContext(), focusedChild);
                        }
                    }
                    else
                    {
                        // No focusable view lies to the left inside this list.
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusedChild);
                    }
                    // Left and right are always consumed, whether focus moved or the edge feedback
                    // ran.
                    result = true;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // 找到下层控件
                    View downView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_DOWN);
                    AppLog.i("FilterRecyclerViewTV", "downView :" + downView);
                    if (downView != null)
                    {
                        downView.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // 找到右边控件
                    View rightView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_RIGHT);
                    AppLog.i("FilterRecyclerViewTV", "rightView :" + rightView);
                    if (rightView != null)
                    {
                        // Mirror of the left case: the found view must sit exactly one index after
                        // the focused one, otherwise edge feedback runs.
                        int rightIndex = indexOfChild(rightView);
                        int currentIndex = indexOfChild(focusedChild);
                        // 左右相邻
                        if (rightIndex - currentIndex == 1)
                        {
                            scrollToRightItem(rightView);
                        }
                        else
                        {
                            FocusEdgeUtil.onHorizontalEdge(getContext(), focusedChild);
                        }
                    }
                    else
                    {
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusedChild);
                    }
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Focuses the view and scrolls by the gap between its horizontal centre and this list's
     * centre. Example: list width 1200, item right 300 and width 200 give centre 200 and distance
     * 600 - 200 = 400, so the scroll of -400 moves the item right to 600.
     */
    private void scrollToLeftItem(View view)
    {
        view.requestFocus();
        int offSetX = view.getRight() - view.getWidth() / 2;
        int distance = getWidth() / 2 - offSetX;
        smoothScrollBy(-distance, 0);
    }

    /**
     * Centring measured from the left: item left 1000 and width 200 give centre 1100, minus the
     * list centre 600, so a scroll of +500 pulls the item to the middle.
     */
    private void scrollToRightItem(View view)
    {
        view.requestFocus();
        int rightItemCenterX = view.getLeft() + view.getWidth() / 2;
        int itemCenterX = getWidth() / 2;
        int distance = rightItemCenterX - itemCenterX;
        smoothScrollBy(distance, 0);
    }
}
