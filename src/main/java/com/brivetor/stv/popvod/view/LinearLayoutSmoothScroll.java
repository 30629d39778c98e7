/*
 * Scrolls a LinearLayout's content in animated steps driven by a Scroller. Each requested scroll
 * starts from the scroller's last target, and computeScroll applies the current offset frame by
 * frame until the animation ends.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class LinearLayoutSmoothScroll extends LinearLayout
{
    private Scroller scroller;

    public LinearLayoutSmoothScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /**
     * The destination is measured from the last target, not from the current scroll position:
     * final x 100 and destx 400 scroll by 300.
     */
    public void smoothScrollToPoint(int destx, int desty, int time) {
        startSmoothScroll(destx - scroller.getFinalX(), desty - scroller.getFinalY(), time);
    }

    public void startSmoothScroll(int distanceX, int distanceY, int time) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), distanceX, distanceY, time);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the animation runs, each frame moves the content and posts another invalidate,
        // which calls this method again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
