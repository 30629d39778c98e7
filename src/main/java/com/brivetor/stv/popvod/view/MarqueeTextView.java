/*
 * A TextView that runs its marquee without real focus. isFocused, onFocusChanged and
 * onWindowFocusChanged all report the marqueeEnabled flag instead of the actual focus state.
 * setMarqueeEnable switches both the flag and the ellipsize mode.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView
{

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean marqueeEnabled = true;

    public void setMarqueeEnable(boolean marqueeEnable)
    {
        // Repeating the current value does nothing, so the ellipsize is not reset.
        if (this.marqueeEnabled != marqueeEnable)
        {
            this.marqueeEnabled = marqueeEnable;
            if (marqueeEnable)
            {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
            else
            {
                setEllipsize(TextUtils.TruncateAt.END);
            }
            // Re-sends a window-focus change carrying the new flag, so the marquee starts or stops
            // at once instead of waiting for a real focus change.
            onWindowFocusChanged(marqueeEnable);
        }
    }

    @Override
    public boolean isFocused()
    {
        return marqueeEnabled;
        //返回true即可实现滚动效果
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        // The real focused value is replaced by the flag, so losing focus does not stop an enabled
        // marquee.
        super.onFocusChanged(marqueeEnabled, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(marqueeEnabled);
    }

}
