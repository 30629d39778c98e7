package com.brivetor.database;

import android.content.Context;

/** Response-cache lookup under the name RecommendFragment uses; same as CookieDao.getCookie. */
public class CookieDbHelper {
    public static HttpCookie getCookie(Context context, String url) {
        // Delegating keeps both names on the same table and session.
        return CookieDao.getCookie(context, url);
    }
}
