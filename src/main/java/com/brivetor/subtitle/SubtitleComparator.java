package com.brivetor.subtitle;

import java.util.Comparator;

/**
 * Orders subtitles by language label, like LanguageComparator does for audio tracks. A null label
 * sorts as "".
 */
public class SubtitleComparator implements Comparator<SubtitleBean> {
    @Override
    public int compare(SubtitleBean s1, SubtitleBean s2) {
        String l1 = s1.getLanguage() == null ? "" : s1.getLanguage();
        String l2 = s2.getLanguage() == null ? "" : s2.getLanguage();
        // String.compareTo is case-sensitive and compares char codes, so "english" sorts after
        // "French". A null bean throws.
        return l1.compareTo(l2);
    }
}
