/*
 * ViewPager with switchable swipe paging that jumps without animation when given only a page
 * index. Touch paging stays off until setScroll(true), because scrollEnabled starts false.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Changes pages without smooth scrolling animation.
 */
public class CategoryViewPager extends ViewPager {

    //disable scroll with finger
    private boolean scrollEnabled;

    public CategoryViewPager(Context context) {
        super(context);
    }

    public CategoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always jumps; a caller wanting animation must use the two-argument
        // form.
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled the parent's interception is not consulted, so touches reach the page's
        // child views.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // consumes touches without paging while scrolling is disabled
        return scrollEnabled ? super.onTouchEvent(ev) : true;
    }

    /**
     * Switches both touch interception and swipe handling together.
     */
    public void setScroll(boolean isScroll) {
        scrollEnabled = isScroll;
    }
}
