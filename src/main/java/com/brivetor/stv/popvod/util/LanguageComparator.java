/*
 * Orders AudioTrackInfo objects by language using String.compareTo, which is case-sensitive; both
 * arguments must be AudioTrackInfo objects with a non-null language.
 */
package com.brivetor.stv.popvod.util;

import java.util.Comparator;

public class LanguageComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        tv.danmaku.ijk.media.widget.media.track.AudioTrackInfo stream1=(tv.danmaku.ijk.media.widget.media.track.AudioTrackInfo) obj1;
        tv.danmaku.ijk.media.widget.media.track.AudioTrackInfo stream2=(tv.danmaku.ijk.media.widget.media.track.AudioTrackInfo) obj2;
        return stream1.getLanguage().compareTo(stream2.getLanguage());
    }
}
