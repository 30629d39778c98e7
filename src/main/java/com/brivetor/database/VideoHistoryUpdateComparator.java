/*
 * Sorts VideoHistory records newest first by comparing the second record's update time against the
 * first's, so larger times come earlier.
 */
package com.brivetor.database;

import java.util.Comparator;

/**
 * Orders VideoHistory entries by update time, newest first.
 */
public class VideoHistoryUpdateComparator implements Comparator {
    public int compare(Object arg0, Object arg1) {
        Long arg0UpdateTime = ((VideoHistory) arg0).getUpdateTime();
        Long arg1UpdateTime = ((VideoHistory) arg1).getUpdateTime();

        return arg1UpdateTime.compareTo(arg0UpdateTime);
    }
}
