/*
 * Both public methods load an animation resource by id and hand it to shake, which does nothing
 * when either the context or the view is null.
 */
package com.brivetor.common.util.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.brivetor.common.ResourceIds;

/** Shakes a focused view when focus cannot move further in that direction. */
public class ShakeAnimations {

    public static void startLeftToRightShake(Context context, View view) {
        shake(context, view, ResourceIds.AnimIds.left_to_right_shake);
    }

    public static void startTopToBottomShake(Context context, View view) {
        shake(context, view, ResourceIds.AnimIds.top_to_bottom_shake);
    }

    private static void shake(Context context, View view, int animId) {
        if (context != null && view != null) {
            // Each call loads a fresh animation, which replaces any animation already running on
            // the view.
            view.startAnimation(AnimationUtils.loadAnimation(context, animId));
        }
    }
}
