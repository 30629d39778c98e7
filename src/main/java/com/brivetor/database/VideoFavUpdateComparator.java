package com.brivetor.database;

import java.util.Comparator;

/**
 * Orders VideoFav entries by update time, newest first.
 */
public class VideoFavUpdateComparator implements Comparator {
    /**
     * Sorts descending, so the most recently updated favourite comes first.
     */
    public int compare(Object arg0, Object arg1) {
        Long arg0UpdateTime = ((VideoFav) arg0).getUpdateTime();
        Long arg1UpdateTime = ((VideoFav) arg1).getUpdateTime();

        // Arguments are swapped relative to natural order to sort newest first.
        return arg1UpdateTime.compareTo(arg0UpdateTime);
    }
}
