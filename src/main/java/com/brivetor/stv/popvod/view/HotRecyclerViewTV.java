/*
 * Reworks D-pad handling for a list built on BaseRecyclerViewTV in which left and right can step
 * past the end of a row. After the base class dispatches a key, FocusFinder looks for the next
 * focusable view in the pressed direction. Up and down focus that view and centre it vertically;
 * at the top or bottom edge FocusEdgeUtil.onVerticalEdge runs. When no view lies to the left or
 * right, focus steps to the previous or next child by index and the list scrolls that child to the
 * centre. Up, down, left and right are always consumed.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.FocusEdgeUtil;

public class HotRecyclerViewTV extends BaseRecyclerViewTV
{

    public HotRecyclerViewTV(Context context) {
        this(context, null);
    }

    public HotRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HotRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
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
                    AppLog.i("HotRecyclerViewTV", "upView :" + upView);
                    if (upView != null)
                    {
                        scrollToUpItem(upView);
                    }
                    else
                    {
                        // Top or bottom edge: only the vertical edge feedback runs, and focus
                        // stays on the current child.
                        FocusEdgeUtil.onVerticalEdge(getContext(), focusedChild);
                    }
                    result = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // 找到下层控件
                    View downView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_DOWN);
                    AppLog.i("HotRecyclerViewTV", "downView :" + downView);
                    if (downView != null)
                    {
                        scrollToDownItem(downView);
                    }
                    else
                    {
                        FocusEdgeUtil.onVerticalEdge(getContext(), focusedChild);
                    }
                    result = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // 找到左边控件
                    View leftView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_LEFT);
                    AppLog.i("HotRecyclerViewTV", "leftView :" + leftView);
                    if (leftView != null)
                    {
                        // A view found to the left gets focus directly, with no adjacency check
                        // and no scroll, unlike the right key.
                        leftView.requestFocus();
                    }
                    else
                    {
                        // Nothing to the left: fall back to the child one index before the focused
                        // one. For the first child i is 0, getChildAt(-1) returns null, and the
                        // horizontal edge feedback runs instead.
                        int i = indexOfChild(focusedChild);
                        if (i >= 0 && i - 1 < getChildCount())
                        {
                            View view  = getChildAt(i - 1);
                            if (view != null)
                            {
                                // scrollToUpItem centres from the view's own position, so it works
                                // for the previous child whether it sits on this row or the one
                                // above.
                                scrollToUpItem(view);
                                AppLog.i("HotRecyclerViewTV", "move up line, last item");
                            }
                            else
                            {
                                FocusEdgeUtil.onHorizontalEdge(getContext(), focusedChild);
                            }
                        }
                    }
                    result = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // 找到右边控件
                    View rightView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_RIGHT);
                    AppLog.i("HotRecyclerViewTV", "rightView :" + rightView);
                    if (rightView != null)
                    {
                        // A view found to the right is taken only if it is exactly one index after
                        // the focused child. Otherwise focus stays put and edge feedback runs.
                        int rightIndex = indexOfChild(rightView);
                        int currentIndex = indexOfChild(focusedChild);
                        // 左右相邻
                        if (rightIndex - currentIndex == 1)
                        {
                            rightView.requestFocus();
                        }
                        else
                        {
                            FocusEdgeUtil.onHorizontalEdge(getContext(), focusedChild);
                        }
                    }
                    else
                    {
                        // Nothing to the right: move to the next child by index and scroll it to
                        // the centre. On the last attached child, i + 1 equals getChildCount, so
                        // the horizontal edge feedback runs instead.
                        int i = indexOfChild(focusedChild);
                        if (i >= 0 && i + 1 < getChildCount())
                        {
                            View view  = getChildAt(i + 1);
                            if (view != null)
                            {
                                scrollToDownItem(view);
                                AppLog.i("HotRecyclerViewTV", "move down line, first item");
                            }
                        }
                        else
                        {
                            FocusEdgeUtil.onHorizontalEdge(getContext(), focusedChild);
                        }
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
     * Focuses the view and centres it vertically. Example: list height 1000, item bottom 300 and
     * height 200 give centre 200 and distance 300, so the scroll of -300 brings the item to 500.
     */
    private void scrollToUpItem(View view)
    {
        view.requestFocus();
        int offSetY = view.getBottom() - view.getHeight() / 2;
        int distance = getHeight() / 2 - offSetY;
        smoothScrollBy(0, -distance);
    }

    /**
     * Item top 800 and height 200 give centre 900; minus the list centre 500, the scroll of +400
     * brings it to the middle.
     */
    private void scrollToDownItem(View view)
    {
        view.requestFocus();
        int downItemCenterY = view.getTop() + view.getHeight() / 2;
        int itemCenterY = getHeight() / 2;
        int distance = downItemCenterY - itemCenterY;
        smoothScrollBy(0, distance);
    }
}
