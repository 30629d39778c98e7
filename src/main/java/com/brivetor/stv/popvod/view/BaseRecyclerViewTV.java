/*
 * RecyclerView base for remote-control navigation, extended by the category, menu and download
 * lists. The constructor chain ends in initView, which lets children take focus before the list,
 * disables clipping and item animation, and enables a custom child drawing order.
 * getChildDrawingOrder then draws the focused child last so it paints over its neighbours.
 * focusItemByIndex scrolls to an adapter position and focuses its item, waiting one pre-draw pass
 * when that item has not been laid out yet.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.brivetor.common.util.util.AppLog;

/**
 * RecyclerView for TV.
 */
public class BaseRecyclerViewTV extends RecyclerView {

    public BaseRecyclerViewTV(final Context context) {
        this(context, null);
    }

    public BaseRecyclerViewTV(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseRecyclerViewTV(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // With FOCUS_AFTER_DESCENDANTS a focus request is offered to the children first; the list
        // itself takes focus only when no child does.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setWillNotDraw(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Without this flag getChildDrawingOrder below is never consulted.
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);// is true the focused view cant zoom
        setClipToPadding(false); // is true view will not draw when scroll
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(true);
        setItemAnimator(null);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Requires an adapter, since getAdapter() is dereferenced; positions outside 0 to itemCount -
     * 1 are only logged.
     */
    public void focusItemByIndex(final int position) {
        if (position >= 0 && position < getAdapter().getItemCount()) {
            scrollToPosition(position);
            final RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
            if (viewHolder == null) {
                // the item is not laid out yet, focus it before the next draw
                getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself on its first call, so the focus attempt
                        // happens once; if the holder is still missing then, nothing is focused.
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        final RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
                        if (viewHolder != null && viewHolder.itemView != null) {
                            viewHolder.itemView.requestFocus();
                        }
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
            } else {
                viewHolder.itemView.requestFocus();
            }
        } else {
            AppLog.info("BaseRecyclerViewTV", "getItemFocusByIndex focusIndex beyond");
        }
    }


    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View view = getFocusedChild();
        if (view != null) {
            int focusIndex = indexOfChild(view);
            if (i == childCount - 1) {//if i== contentCount,draw focusItemView
                if (focusIndex > i) {
                    return i;
                }
                return focusIndex;
            }
            if (focusIndex == i) {//if i==focusedItemPos,draw last item
                return childCount - 1;
            }
        }
        return i;
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        // only detach when a layout manager is set
        if (getLayoutManager() != null) {
            // With no layout manager set, RecyclerView's own detach handling does not run.
            super.onDetachedFromWindow();
        }
    }

    /**
     * On API 19 the view is not in touch mode while it holds focus.
     */
    @Override
    public boolean isInTouchMode() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // Returns false only when the list holds focus and the window is not in touch mode; an
            // unfocused list under D-pad input still reports true.
            return !(hasFocus() && !super.isInTouchMode());
        } else {
            return super.isInTouchMode();
        }
    }
}
