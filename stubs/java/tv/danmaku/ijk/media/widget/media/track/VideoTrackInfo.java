// Stand-in for the player widget library's video track bean (tv.danmaku.ijk.media.widget.media.track): a video track and
// the audio tracks listed after it.
package tv.danmaku.ijk.media.widget.media.track;

import java.util.ArrayList;

public class VideoTrackInfo {
    private int index;
    private String info;
    private ArrayList<AudioTrackInfo> audioTracks;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ArrayList<AudioTrackInfo> getAudioTracks() {
        return audioTracks;
    }

    public void setAudioTracks(ArrayList<AudioTrackInfo> audioTracks) {
        this.audioTracks = audioTracks;
    }
}
