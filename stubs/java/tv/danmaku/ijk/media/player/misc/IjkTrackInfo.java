// Stand-in for ijkplayer's IjkTrackInfo (tv.danmaku.ijk.media.player.misc): one track the source declares.
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo {
    public static final int MEDIA_TRACK_TYPE_VIDEO = 1;
    public static final int MEDIA_TRACK_TYPE_AUDIO = 2;

    private final int trackType;
    private final String language;
    private final String infoInline;

    /**
     * Takes plain fields; ijkplayer's constructor takes the stream's metadata.
     */
    public IjkTrackInfo(int trackType, String language, String infoInline) {
        this.trackType = trackType;
        this.language = language == null || language.length() == 0 ? "und" : language;
        this.infoInline = infoInline;
    }

    public int getTrackType() {
        return trackType;
    }

    public String getLanguage() {
        return language;
    }

    /** "VIDEO, codec, bitrate, WxH" or "AUDIO, name", with N/A where the source declares nothing. */
    public String getInfoInline() {
        return infoInline;
    }

    @Override
    public String toString() {
        return "IjkTrackInfo{" + infoInline + ", " + language + "}";
    }
}
