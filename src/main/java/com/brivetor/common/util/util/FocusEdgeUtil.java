package com.brivetor.common.util.util;

import android.content.Context;
import android.view.View;

/** Feedback when focus is at the edge: the focused view shakes along the key's axis. */
public class FocusEdgeUtil {

    /**
     * Left/right edges shake sideways; onVerticalEdge shakes up and down.
     */
    public static void onHorizontalEdge(Context context, View focused) {
        ShakeAnimations.startLeftToRightShake(context, focused);
    }

    public static void onVerticalEdge(Context context, View focused) {
        ShakeAnimations.startTopToBottomShake(context, focused);
    }
}
