/*
 * Category grid that takes over D-pad navigation and consumes all four arrow keys on key-down.
 * Moving down centres the new item and stores the scroll offset in centerOffset for restoreScroll;
 * moving up centres the item above. At the left edge it posts a TypeEvent carrying the value from
 * setType. Pressing down past the last row posts VodPressDownEvent once the final adapter item is
 * visible. Right moves only to the next child and wraps to the following row when nothing lies to
 * the right.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.ShakeAnimations;
import com.brivetor.stv.popvod.event.VodPressDownEvent;
import com.brivetor.stv.popvod.event.TypeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Used in CategoryFrag.
 */
public class CategoryRecyclerViewTV extends BaseRecyclerViewTV {

    /**
     * Sent with TypeEvent when the left edge is reached; stays 0 until setType is called.
     */
    private int type = 0;
    /**
     * Offset of the most recent focusBelowView scroll; upward moves leave it unchanged.
     */
    private int centerOffset = 0;

    public CategoryRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CategoryRecyclerViewTV(Context context) {
        this(context, null);
    }

    public CategoryRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each arrow branch below sets the flag to true on both paths, so a handled arrow key is
        // always reported as consumed whatever the parent returned.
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
                AppLog.info("CategoryRecyclerViewTv", "downView :" + downView);
                if (null != downView) {
                    focusBelowView(downView);
                } else {
                    // No item below: shake, then post the end event only when the list's last item
                    // is visible.
                    ShakeAnimations.startTopToBottomShake(getContext(), focusedView);
                    // The layout manager must be a LinearLayoutManager, or this cast throws. The
                    // end event is posted only when lm.findLastVisibleItemPosition() equals itemCount - 1; for example,
                    // with 20 items it must return 19.
                    LinearLayoutManager lm = (LinearLayoutManager) (getLayoutManager());
                    int lastVisibleItemPosition = lm.findLastVisibleItemPosition();
                    int targetPosition = lm.getItemCount();
                    if (lastVisibleItemPosition == targetPosition - 1) {
                        EventBus.getDefault().post(new VodPressDownEvent());
                    }
                }
                flag = true;
            }
            break;
            case KeyEvent.KEYCODE_DPAD_UP: {
                View upView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                AppLog.info("CategoryRecyclerViewTv", "upView :" + upView);
                if (null == upView) {
                    ShakeAnimations.startTopToBottomShake(getContext(), focusedView);
                } else {
                    focusAboveView(upView);
                }
                flag = true;
            }
            break;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                View leftView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT);
                AppLog.info("CategoryRecyclerViewTv", "leftView :" + leftView);
                if (null != leftView) {
                    leftView.requestFocus();
                } else {
                    EventBus.getDefault().post(new TypeEvent(type));
                }
                flag = true;
            }
            break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                View rightView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_RIGHT);
                AppLog.info("CategoryRecyclerViewTv", "rightView :" + rightView);
                if (null != rightView) {
                    // Only the child immediately after the focused one in child order counts as a
                    // right move; a neighbour found further away, such as on another row, is
                    // refused with a shake.
                    if ((indexOfChild(rightView) - indexOfChild(focusedView)) == 1) {
                        rightView.requestFocus();
                    } else {
                        ShakeAnimations.startLeftToRightShake(getContext(), focusedView);
                    }
                } else {
                    // Nothing to the right: focus the next child, the first item of the following
                    // row, and centre it as a down move would. When the focused child is the last
                    // laid-out child, shake instead.
                    int currentItemIndex = indexOfChild(focusedView);
                    if (currentItemIndex >= 0 && (currentItemIndex + 1) < getChildCount()) {
                        currentItemIndex += 1;
                        View nextItem = getChildAt(currentItemIndex);
                        if (nextItem != null) {
                            focusBelowView(nextItem);
                            AppLog.info("CategoryRecyclerViewTv", "move down line, first item");
                        }
                    } else {
                        //is last row last item
                        ShakeAnimations.startLeftToRightShake(getContext(), focusedView);
                    }
                }
                flag = true;
            }
            break;
        }
        return flag;
    }


    private void focusAboveView(View view) {
        view.requestFocus();
        // scroll so that the view is centered vertically
        int distance = view.getBottom() - view.getHeight() / 2;
        int offset = getHeight() / 2 - distance;
        smoothScrollBy(0, -offset);
    }

    private void focusBelowView(View view) {
        view.requestFocus();

        // Example: top 600 and height 100 give centre 650; with list height 800 the offset is 650
        // - 400 = 250, stored and scrolled down.
        int distance = view.getTop() + view.getHeight() / 2;
        int offset = distance - getHeight() / 2;
        // helpful to restore scroll
        centerOffset = offset;
        smoothScrollBy(0, offset);
    }

    /**
     * Scrolls by half of the last centering offset.
     */
    public void restoreScroll() {
        // Zero means no down move has scrolled yet, or the last one needed no scroll. A stored 250
        // scrolls 125; integer division rounds toward zero, so -5 scrolls -2.
        if (centerOffset != 0) {
            smoothScrollBy(0, centerOffset / 2);
        }
    }


    public void setType(int type) {
        this.type = type;
    }
}
