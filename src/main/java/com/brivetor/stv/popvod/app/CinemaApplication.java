/*
 * Host application that Tinker starts; it passes a delegate class name and a loader class name,
 * with every patch type enabled.
 */
package com.brivetor.stv.popvod.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * 宿主Application，由Tinker加载后代理到MyApplication
 */

public class CinemaApplication extends TinkerApplication {

    public CinemaApplication() {
        // Both classes are named as strings, so renaming or moving MyApplication or the loader
        // class means updating these strings.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.brivetor.stv.popvod.app.MyApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
