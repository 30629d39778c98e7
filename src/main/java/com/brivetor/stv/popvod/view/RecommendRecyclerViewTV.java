/*
 * Handles D-pad keys for a horizontal list of recommendations after its default dispatch, once a
 * child holds focus. Left and Right step only to the adjacent child, centring it, or else hand the
 * edge to FocusEdgeUtil; both are always consumed. Up with nothing above posts an
 * EpisodesFocusEvent carrying 4 and is consumed. Down with nothing below reports a vertical edge
 * but keeps super's result.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.FocusEdgeUtil;
import com.brivetor.stv.popvod.event.EpisodesFocusEvent;

import org.greenrobot.eventbus.EventBus;

public class RecommendRecyclerViewTV extends BaseRecyclerViewTV {
    public RecommendRecyclerViewTV(Context context) {
        this(context, null);
    }

    public RecommendRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecommendRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Default dispatch runs first, and the focused child is read only after it has run.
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

                AppLog.i("RecommendRecyclerViewTV", "rightView :" + rightView);

                if (rightView != null) {
                    int rightIndex = indexOfChild(rightView);
                    int currentIndex = indexOfChild(focusView);
                    // Only a step of exactly one child index counts; other targets, including
                    // views that are not direct children and give -1, are treated as the edge.
                    if (rightIndex - currentIndex == 1) {
                        focusAndCenterRight(rightView);
                    } else {
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusView);
                    }
                } else {
                    FocusEdgeUtil.onHorizontalEdge(getContext(), focusView);
                }


                // Always consumed, so the framework does not move focus itself.
                result = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                final View leftView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_LEFT);
                AppLog.i("RecommendRecyclerViewTV", "leftView :" + leftView);
                if (leftView != null) {
                    int currentIndex = indexOfChild(focusView);
                    int leftIndex = indexOfChild(leftView);
                    // The current index must be the target index plus one.
                    if (currentIndex - leftIndex == 1) {
                        focusAndCenterLeft(leftView);
                    } else {
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusView);
                    }
                } else {
                    FocusEdgeUtil.onHorizontalEdge(getContext(), focusView);
                }

                result = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                View upView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_UP);
                AppLog.i("RecommendRecyclerViewTV", "upView :" + upView);
                // With a view above, super's result is returned unchanged and default handling may
                // move focus.
                if (upView == null) {
                    EventBus.getDefault().post(new EpisodesFocusEvent(4));
                    result = true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                View downView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_DOWN);
                AppLog.i("RecommendRecyclerViewTV", "downView :" + downView);
                if (downView == null) {
                    // result is not set here, so whether Down counts as handled depends on what
                    // super returned.
                    FocusEdgeUtil.onVerticalEdge(getContext(), focusView);
                }
                break;
            }
        }
        return result;
    }

    private void focusAndCenterLeft(View child) {
        child.requestFocus();
        // This works out to the child's centre minus half the list width; a child with right edge
        // 300 and width 200 in a 1000-wide list gives -300.
        int offset = -(getWidth() / 2 - (child.getRight() - child.getWidth() / 2));
        smoothScrollBy(offset, 0);
    }

    private void focusAndCenterRight(View child) {
        child.requestFocus();
        // For example, with child left 900, width 200 and list width 1000, the centre is 1000 and
        // the offset is 500, which scrolls right to centre the child.
        int offset = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
        smoothScrollBy(offset, 0);
    }

}
