package com.brivetor.common.util.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SpUtils now stands as PreferenceUtils' get/put: what the former SpUtils call sites write
 * (ResourceSortFragment) the PreferenceUtils readers see (SearchApi), and back (RecommendFragment
 * reads the login's user_token), all in the one "popvod_prefs" store.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void oneStoreSeenThroughBothNames() {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceUtils.put(ctx, "resource_sort", 3);             // ResourceSortFragment (was SpUtils)
        int sort = PreferenceUtils.get(ctx, "resource_sort", 0);  // SearchApi
        assertEquals(3, sort);
        assertEquals(3, PreferenceUtils.getInt(ctx, "resource_sort", -1));

        PreferenceUtils.putString(ctx, "user_token", "tok-1");    // login
        String token = PreferenceUtils.get(ctx, "user_token", ""); // RecommendFragment (was SpUtils)
        assertEquals("tok-1", token);

        assertEquals("tok-1", ctx.getSharedPreferences("popvod_prefs", Context.MODE_PRIVATE).getString("user_token", null));
    }
}
