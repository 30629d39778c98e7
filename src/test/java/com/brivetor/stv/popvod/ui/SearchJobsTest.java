/*
 * Robolectric tests for the search screen, started the way the home screen's search button starts
 * it. setUp seeds activated state and builds a visible activity. Each test then types letters
 * through the on-screen key grid or through dispatched key events, advances the main looper so the
 * delayed search can run, and polls with JobsSupport.waitFor until the result grid or the empty
 * image shows the expected state. The press, waitFor and scrollTo helpers all act on the activity
 * and main looper that setUp prepares.
 */
package com.brivetor.stv.popvod.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivetor.stv.popvod.ActivatedState;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home screen's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private Application app;
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Seeding comes before the activity is built, so the screen is created with that state
        // already in place.
        ActivatedState.seed(app, 30);
        // as MainActivity's main_search_ll button starts it
        activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().visible().get();
        // Idling 100 ms runs the work posted during startup before any test reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }


    @Test
    public void lettersSearchAfterDebounceAndAResultOpensItsDetailPage() throws Exception {
        RecyclerView keys = (RecyclerView) activity.findViewById(R.id.word_gridView);
        // 'R' - 'A' is 17, so this relies on the key grid listing letters in order from A at
        // position 0.
        keys.findViewHolderForAdapterPosition('R' - 'A').itemView.performClick(); // on-screen key R
        press(KeyEvent.KEYCODE_O);                                                 // remote letter O
        assertEquals("RO", ((TextView) activity.findViewById(R.id.key_et)).getText().toString());

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.result_recycleView);
        // The helper idles 800 ms first, which lets the debounce delay pass before polling for
        // four results.
        waitFor(grid, 4);
        // Iron Coast, Summer of Kites, Velvet Road, Kitchen Heroes; the counter is on the first
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("1/4", ((TextView) activity.findViewById(R.id.page_tv)).getText().toString());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Iron Coast", ((TextView) first.findViewById(R.id.video_info_name)).getText().toString());

        first.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayInfoActivity.class.getName(), next.getComponent().getClassName());
        // The detail page gets the result's bean as a serializable extra and its name as the title
        // extra.
        assertEquals("102", ((ChannelListBean) next.getSerializableExtra("video_content")).getId());
        assertEquals("Iron Coast", next.getStringExtra("title_type"));
    }

    @Test
    public void noMatchShowsTheEmptyImageAndDeletingAllLettersClears() throws Exception {
        press(KeyEvent.KEYCODE_Q);
        press(KeyEvent.KEYCODE_X);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.result_recycleView);
        View empty = activity.findViewById(R.id.empty_iv);
        // The same 800 ms idle lets the debounced query fire before polling for the empty image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        JobsSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(0, grid.getAdapter().getItemCount());

        // Two deletes remove both typed letters; the cleared query also clears the page counter,
        // and the empty image stays shown.
        press(KeyEvent.KEYCODE_DEL);
        press(KeyEvent.KEYCODE_DEL);
        assertEquals("", ((TextView) activity.findViewById(R.id.key_et)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.page_tv)).getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() throws Exception {
        for (int key : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_H,
                KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_V, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_R}) {
            press(key);
        }
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.result_recycleView);
        // The first page holds 80 of the 85 results, so page 2 must add the last 5.
        waitFor(grid, 80); // page 1 of the 85 "Archive Reel" titles
        View moreLoading = activity.findViewById(R.id.bottom_loading_iv);
        String cms = BaseApi.getBaseUrl();
        // Port 1 on loopback refuses connections, so the page 2 request fails; the real base URL
        // is kept in cms to restore it.
        BaseApi.setBaseUrl("http://127.0.0.1:1/aicms/"); // the server cannot be reached for page 2
        scrollTo(grid, 79);
        // The bottom loading image shows while page 2 is requested and hides once the request
        // fails.
        assertEquals(View.VISIBLE, moreLoading.getVisibility());
        JobsSupport.waitFor(() -> moreLoading.getVisibility() != View.VISIBLE);

        BaseApi.setBaseUrl(cms); // scrolled to the end again: page 2 now
        // Scrolling back to the top and down again reaches the end a second time and triggers a
        // new page 2 request.
        scrollTo(grid, 0);
        scrollTo(grid, 79);
        waitFor(grid, 85);
    }

    private static void scrollTo(RecyclerView grid, int position) {
        grid.smoothScrollToPosition(position);
        // Two seconds of looper time let the smooth scroll animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    private void press(int keyCode) {
        // Each press sends a down and then an up event, like a real key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private void waitFor(RecyclerView grid, int count) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Polling uses >= so it stops as soon as enough items arrive; the next check then fails on
        // any overshoot and reports the actual count.
        JobsSupport.waitFor(() -> grid.getAdapter().getItemCount() >= count);
        assertTrue("results: " + grid.getAdapter().getItemCount(), grid.getAdapter().getItemCount() == count);
        // A final idle runs layout, so view holders exist for findViewHolderForAdapterPosition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
