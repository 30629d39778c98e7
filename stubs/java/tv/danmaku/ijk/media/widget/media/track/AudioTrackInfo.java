// Stand-in for the player widget library's audio track bean (tv.danmaku.ijk.media.widget.media.track).
package tv.danmaku.ijk.media.widget.media.track;

public class AudioTrackInfo {
    private int index;
    private String language;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The track's index in the player's track list, the value selectTrack takes. */
    public int getTrackId() {
        return index;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "AudioTrackInfo{index=" + index + ", language=" + language + "}";
    }
}
