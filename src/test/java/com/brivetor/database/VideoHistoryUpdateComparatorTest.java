/*
 * Checks that VideoHistoryUpdateComparator sorts histories newest first by update time: entries
 * added as 1000, 3000, 2000 must come out as 3000, 2000, 1000.
 */
package com.brivetor.database;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class VideoHistoryUpdateComparatorTest {

    /**
     * Only the channel id and update time are set, so nothing but the update time can decide the
     * order.
     */
    private static VideoHistory watched(String id, long updateTime) {
        VideoHistory history = new VideoHistory();
        history.setChannelId(id);
        history.setUpdateTime(updateTime);
        return history;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ordersHistoryNewestFirst() {
        List<VideoHistory> list = new ArrayList<>();
        list.add(watched("old", 1000L));
        list.add(watched("newest", 3000L));
        list.add(watched("middle", 2000L));

        Collections.sort(list, new VideoHistoryUpdateComparator());

        assertEquals("newest", list.get(0).getChannelId());
        assertEquals("middle", list.get(1).getChannelId());
        assertEquals("old", list.get(2).getChannelId());
    }
}
