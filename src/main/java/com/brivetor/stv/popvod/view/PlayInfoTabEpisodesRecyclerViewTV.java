/*
 * Handles D-pad keys for a tab row of episodes after the default dispatch, once a child is
 * focused. Left and Right move only to the adjacent child and scroll it to the horizontal centre,
 * or else report the edge to FocusEdgeUtil, and both are always consumed. Up moves focus inside
 * the list or, with nothing above, posts an EpisodesFocusEvent carrying 6. Down moves focus only
 * when a view lies below.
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

public class PlayInfoTabEpisodesRecyclerViewTV extends BaseRecyclerViewTV{
    public PlayInfoTabEpisodesRecyclerViewTV(Context context) {
        this(context, null);
    }

    public PlayInfoTabEpisodesRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayInfoTabEpisodesRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The focused child and RecyclerView itself handle the key first; this method then adjusts
        // the outcome.
        boolean result = super.dispatchKeyEvent(event);
        View focusView = getFocusedChild();

        if (focusView == null)
            return result;
        // Key-up is consumed while a child has focus, so only key-down drives the moves below.
        if (event.getAction() == KeyEvent.ACTION_UP)
            return true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                final View rightView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_RIGHT);

                AppLog.i("PlayInfoTabEpisodesRecyclerViewTV", "rightView :" + rightView);

                if (rightView != null) {
                    int targetIndex = indexOfChild(rightView);
                    int currentIndex = indexOfChild(focusView);
                    // A target further away, or one that is not a direct child (index -1), counts
                    // as reaching the edge rather than as a move.
                    if (targetIndex - currentIndex == 1) {
                        focusAndCenterRight(rightView);
                    } else {
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusView);
                    }
                } else {
                    FocusEdgeUtil.onHorizontalEdge(getContext(), focusView);
                }


                // Consumed in every branch, so the framework never searches for focus on its own.
                result = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                final View leftView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_LEFT);
                AppLog.i("PlayInfoTabEpisodesRecyclerViewTV", "leftView :" + leftView);
                if (leftView != null) {
                    int currentIndex = indexOfChild(focusView);
                    int targetIndex = indexOfChild(leftView);
                    // Here the focused child must sit exactly one index after the target.
                    if (currentIndex - targetIndex == 1) {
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
                AppLog.i("PlayInfoTabEpisodesRecyclerViewTV", "upView :" + upView);
                if (upView != null) {
                    upView.requestFocus();
                    result = true;
                } else {
                    // result keeps the value super returned, so posting the event does not by
                    // itself mark the key as handled.
                    EventBus.getDefault().post(new EpisodesFocusEvent(6));
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                View downView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_DOWN);
                AppLog.i("PlayInfoTabEpisodesRecyclerViewTV", "downView :" + downView);
                if (downView != null) {
                    downView.requestFocus();
                    // When nothing lies below, super's result stands and default handling may
                    // still act.
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    private void focusAndCenterLeft(View child) {
        child.requestFocus();
        // This equals the child's centre minus half the list width; for example, width 1000 with
        // child right 300 and width 200 gives -300, a scroll to the left.
        int offset = -(getWidth() / 2 - (child.getRight() - child.getWidth() / 2));
        smoothScrollBy(offset, 0);
    }

    private void focusAndCenterRight(View child) {
        child.requestFocus();
        // For example, with list width 1000, child left 900 and width 200, the centre is 1000 and
        // the offset is 500, which leaves the child centred.
        int offset = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
        smoothScrollBy(offset, 0);
    }
}
