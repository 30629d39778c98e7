/*
 * Drives D-pad focus through a grid of search results after default dispatch, scrolling vertically
 * so the newly focused item sits at mid-height. Right steps to the next child, or wraps to the
 * following child when nothing lies to the right. Up and Down centre their target, and edges are
 * reported to FocusEdgeUtil. These three keys are always consumed, while Left keeps super's
 * result. The offset of the last downward centring is kept so that scrollBackHalf can later undo
 * part of it.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.FocusEdgeUtil;

public class SearchRecyclerViewTV extends BaseRecyclerViewTV {
    /**
     * Set only by focusAndCenterDown, including on the row-wrap path, and stays 0 until that first
     * runs.
     */
    private int scrollOffset = 0;

    public SearchRecyclerViewTV(Context context) {
        this(context, null);
    }

    public SearchRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SearchRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = super.dispatchKeyEvent(event);
        View focusView = getFocusedChild();

        if (focusView == null)
            return result;

        // Key-up is consumed whenever a child is focused.
        if (event.getAction() == KeyEvent.ACTION_UP)
            return true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                final View rightView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_RIGHT);

                AppLog.i("SearchRecyclerViewTV", "rightView :" + rightView);

                if (rightView != null) {
                    int rightIndex = indexOfChild(rightView);
                    int currentIndex = indexOfChild(focusView);
                    // The target must be the next child index; anything else is handled as a
                    // horizontal edge.
                    if (rightIndex - currentIndex == 1) {
                        rightView.requestFocus();
                    } else {
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusView);
                    }
                } else {
                    int focusId = indexOfChild(focusView);
                    // -1 means the focused view is not a direct child; the second test catches the
                    // last attached child, which has nothing to wrap to.
                    if(focusId < 0 || focusId + 1 >= getChildCount()) {
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusView);
                    }
                    else {
                        // End of row: wrap to the first item of the next line
                        View firstView = getChildAt(focusId + 1);
                        if(firstView != null) {
                            // Wrapping uses the downward centring, so the new row is scrolled to
                            // the middle and its offset is recorded.
                            focusAndCenterDown(firstView);
                            AppLog.i("SearchRecyclerViewTV", "move down line, first item");
                        }
                    }

                }

                result = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                View upView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_UP);
                AppLog.i("SearchRecyclerViewTV", "upView :" + upView);
                if (upView != null) {
                    focusAndCenterUp(upView);
                } else {
                    FocusEdgeUtil.onVerticalEdge(getContext(), focusView);
                }
                result = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                View downView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_DOWN);
                AppLog.i("SearchRecyclerViewTV", "downView :" + downView);
                if (downView != null) {
                    focusAndCenterDown(downView);
                } else {
                    FocusEdgeUtil.onVerticalEdge(getContext(), focusView);
                }
                result = true;
                break;
            }
        }

        return result;
    }

    private void focusAndCenterUp(View child) {
        child.requestFocus();
        // This is the child's centre minus half the list height; for example, bottom 300, height
        // 200 and list height 800 give centre 200 and offset -200, which scrolls up.
        int offset = -(getHeight() / 2 - (child.getBottom() - child.getHeight() / 2));
        smoothScrollBy(0, offset);
    }

    private void focusAndCenterDown(View child) {
        child.requestFocus();
        // For example, top 700, height 200 and list height 800 give centre 800 and an offset of
        // 400.
        scrollOffset = child.getTop() + child.getHeight() / 2 - getHeight() / 2;
        smoothScrollBy(0, scrollOffset);
    }
    public void scrollBackHalf()
    {
        // Scrolls by half the stored offset in the same direction, so a stored 400 moves 200;
        // nothing happens while the value is 0.
        if(scrollOffset != 0)
            smoothScrollBy(0, scrollOffset/2);
    }

}
