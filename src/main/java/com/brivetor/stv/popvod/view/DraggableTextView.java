/*
 * A text view that follows the finger by moving its window through the shared ServiceController.
 * Each touch records the raw screen position, and a press remembers where inside the view it
 * landed. Moves and releases rewrite the layout params' x and y and push them back with
 * updateViewLayout.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brivetor.stv.popvod.util.ServiceController;

/**
 * 可拖动且能够随手指移动的文本控件
 *
 */

public class DraggableTextView extends TextView {
    // view起始坐标
    private float downX, downY;
    // 手指最终所在的坐标
    private float x, y;

    public DraggableTextView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取手指移动时所在的坐标
        x = event.getRawX();
        y = event.getRawY() - 25;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当手指按下时获取到当前view的坐标
                downX = event.getX();
                downY = event.getY();
                break;
            //手指移动更新view坐标
            case MotionEvent.ACTION_MOVE:
                updatePosition();
                break;
            //手指抬起
            case MotionEvent.ACTION_UP:
                updatePosition();
                downX = 0;
                downY = 0;
                break;
        }
        // Returning true consumes every touch, so the superclass never handles them.
        return true;
    }

    /**
     * 更新view坐标方法
     */
    private void updatePosition() {
        // Keeps the press point under the finger. For example, raw (300, 225) with a press at (20,
        // 10) gives x = 280 and y = 225 - 25 - 10 = 190.
        ServiceController.getInstance().getLayoutParams().x = (int) (x - downX);
        ServiceController.getInstance().getLayoutParams().y = (int) (y - downY);
        //更新view
        ServiceController.getInstance().updateViewLayout(DraggableTextView.this,
                ServiceController.getInstance().getLayoutParams());
    }
}
