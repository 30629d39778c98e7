package com.brivetor.common.util.util;

import android.text.TextUtils;

/** Which kind of box this is, read from system properties. */
public class BoxUtils {

    /** The maker's own firmware: it sets ro.product.firmware. */
    public static boolean isSelfBox() {
        // getProperty gives "" when a property is unreadable, so such a box counts as not self.
        return !TextUtils.isEmpty(SystemUtil.getProperty("ro.product.firmware"));
    }

    /** A box whose firmware carries no software version of its own (ro.build.software.version). */
    public static boolean isGenericBox() {
        // For the same reason, an unreadable property makes the box count as generic.
        return TextUtils.isEmpty(SystemUtil.getProperty("ro.build.software.version"));
    }
}
