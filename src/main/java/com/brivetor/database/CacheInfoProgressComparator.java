/*
 * Sorts CacheInfo records so that higher progress comes first, by subtracting the first record's
 * progress from the second's.
 */
package com.brivetor.database;

import java.util.Comparator;

/**
 * Orders CacheInfo entries by progress, highest first.
 */
public class CacheInfoProgressComparator implements Comparator {
    public int compare(Object arg0, Object arg1) {
        int arg0Proress = ((CacheInfo) arg0).getProgress();
        int arg1Progress = ((CacheInfo) arg1).getProgress();

        return arg1Progress - arg0Proress;
    }
}
