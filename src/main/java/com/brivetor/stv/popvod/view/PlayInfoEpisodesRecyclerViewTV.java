/*
 * Handles D-pad keys for an episode list after the default dispatch has run, once a child holds
 * focus. Left and Right move only to the neighbouring child and scroll it to the horizontal
 * centre; any other target, or none, goes to FocusEdgeUtil, and the key is consumed. Up moves
 * focus within the list or, at the top, posts an EpisodesFocusEvent carrying 5 on the default
 * EventBus. Down moves focus only when a view lies below.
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

public class PlayInfoEpisodesRecyclerViewTV extends BaseRecyclerViewTV {
    public PlayInfoEpisodesRecyclerViewTV(Context context) {
        this(context, null);
    }

    public PlayInfoEpisodesRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayInfoEpisodesRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super runs first, so the focused child and RecyclerView's own handling see the key
        // before the focused child is read.
        boolean result = super.dispatchKeyEvent(event);
        View focusView = getFocusedChild();

        // With no focused child none of the rules below apply, and the default result passes
        // through unchanged.
        if (focusView == null)
            return result;
        // Key-up is always consumed once a child has focus, so only key-down drives the moves
        // below.
        if (event.getAction() == KeyEvent.ACTION_UP)
            return true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // FocusFinder searches only inside this list, so null means no focusable view lies
                // to the right within it.
                final View rightView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_RIGHT);

                AppLog.i("PlayInfoEpisodesRecyclerViewTV", "rightView :" + rightView);

                if (rightView != null) {
                    int targetIndex = indexOfChild(rightView);
                    int currentIndex = indexOfChild(focusView);
                    // Only the very next child counts as a move; a target further away, or one
                    // that is not a direct child (indexOfChild gives -1), is treated as the edge.
                    if (targetIndex - currentIndex == 1) {
                        focusAndCenterRight(rightView);
                    } else {
                        FocusEdgeUtil.onHorizontalEdge(getContext(), focusView);
                    }
                } else {
                    FocusEdgeUtil.onHorizontalEdge(getContext(), focusView);
                }


                // Right is consumed in every branch, so the framework never runs its own focus
                // search for it.
                result = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                final View leftView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_LEFT);
                AppLog.i("PlayInfoEpisodesRecyclerViewTV", "leftView :" + leftView);
                if (leftView != null) {
                    int currentIndex = indexOfChild(focusView);
                    int targetIndex = indexOfChild(leftView);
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
                AppLog.i("PlayInfoEpisodesRecyclerViewTV", "upView :" + upView);
                if (upView != null) {
                    upView.requestFocus();
                    result = true;
                } else {
                    // Nothing lies above inside the list, so moving focus upward is left to
                    // EventBus subscribers.
                    EventBus.getDefault().post(new EpisodesFocusEvent(5));
                    result = true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                View downView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_DOWN);
                AppLog.i("PlayInfoEpisodesRecyclerViewTV", "downView :" + downView);
                if (downView != null) {
                    downView.requestFocus();
                    result = true;
                }
                break;
            }
        }

        // Down is set to true only when it moved focus itself, so when nothing is found below the
        // default handling can still move focus.
        return result;
    }

    private void focusAndCenterLeft(View child) {
        child.requestFocus();
        // This works out to the child's centre minus half the list width, so a negative value
        // scrolls left; for example, list width 1000 with child right 300 and width 200 gives
        // centre 200 and offset -300.
        int offset = -(getWidth() / 2 - (child.getRight() - child.getWidth() / 2));
        smoothScrollBy(offset, 0);
    }

    private void focusAndCenterRight(View child) {
        child.requestFocus();
        // For example, with list width 1000, child left 900 and width 200, the centre is 1000 and
        // the offset is 500, which scrolls the child to the middle.
        int offset = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
        smoothScrollBy(offset, 0);
    }
}
