/*
 * Vertical category menu that adds edge feedback and centering to D-pad navigation.
 * dispatchKeyEvent lets the parent handle the key first, then on key-down looks up the next
 * focusable neighbour in the pressed direction. Up and down scroll so that neighbour sits at the
 * list's vertical middle; a missing neighbour above, below or to the left shakes the focused item.
 * A missing neighbour to the right colours the item's name and posts it on EventBus. isItemFocused
 * scrolls to a position and reports whether that item's view holds focus.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.ShakeAnimations;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.TextViewRefHolder;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Only for the category menu.
 */
public class CategoryMenuRecyclerViewTV extends BaseRecyclerViewTV {
    public CategoryMenuRecyclerViewTV(Context context) {
        this(context, null);
    }

    public CategoryMenuRecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CategoryMenuRecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children see the key first; their result is returned unchanged when nothing is focused,
        // and also when a neighbour exists, since only the edge branches below set the flag.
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
                AppLog.info("CategoryMenuRecyclerViewTV", "downView :" + downView);
                if (null == downView) {
                    ShakeAnimations.startTopToBottomShake(getContext(), focusedView);
                    flag = true;
                    break;
                }
                // Scrolls by the neighbour's centre minus half the list height. Example: top 600,
                // height 100 and list height 800 give 650 - 400 = 250 pixels down.
                smoothScrollBy(0, downView.getTop() + downView.getHeight()/2 - getHeight() / 2);
            }
            break;
            case KeyEvent.KEYCODE_DPAD_UP: {
                View upView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                AppLog.info("CategoryMenuRecyclerViewTV", "upView :" + upView);
                if (null == upView) {
                    ShakeAnimations.startTopToBottomShake(getContext(), focusedView);
                    flag = true;
                    break;
                }
                // Same centring computed from the bottom edge: bottom 200 and height 100 give
                // centre 150, so with list height 800 the scroll is -(400 - 150) = -250, upward.
                smoothScrollBy(0, -(getHeight() / 2 - (upView.getBottom() - upView.getHeight()/2)));
            }
            break;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                View leftView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT);
                AppLog.info("CategoryMenuRecyclerViewTV", "leftView :" + leftView);
                if (null == leftView) {
                    ShakeAnimations.startLeftToRightShake(getContext(), focusedView);
                    flag = true;
                }

            }
            break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                View rightView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_RIGHT);
                AppLog.info("CategoryMenuRecyclerViewTV", "rightView :" + rightView);
                if (null == rightView) {
                    // Every item layout must contain R.id.menu_name_tv; a null result from
                    // findViewById would throw on setTextColor.
                    TextView menuName = (TextView) focusedView.findViewById(R.id.menu_name_tv);
                    menuName.setTextColor(Color.parseColor("#DA251C"));
                    // The TextView is sent inside a WeakReference, so a subscriber holding the
                    // event does not keep the item view from being collected.
                    EventBus.getDefault().post(new TextViewRefHolder(new WeakReference<TextView>(menuName)));
                    flag = true;
                }

            }
            break;
        }
        return flag;
    }


    /**
     * Scrolls to the position as a side effect and needs an adapter set. Returns true only when
     * the holder already exists and its item view itself has focus; scrollToPosition takes effect
     * at the next layout, so an item that was off screen usually reads false.
     */
    public boolean isItemFocused(final int position) {
        AppLog.info("CategoryMenuRecyclerViewTV", "getListItemFocus focusIndex=" + position);
        boolean isFocused = false;
        if (position >= 0 && position < getAdapter().getItemCount()) {
            scrollToPosition(position);
            final RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
            if (viewHolder != null && viewHolder.itemView.isFocused()) {
                isFocused = true;
            }
        } else {
            AppLog.info("CategoryMenuRecyclerViewTV", "getItemFocusByIndex focusIndex beyond");
        }
        return isFocused;
    }

}
