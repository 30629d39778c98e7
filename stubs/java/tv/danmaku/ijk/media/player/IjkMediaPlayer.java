// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player): decodes and draws nothing. It opens the data source
// for real on a background thread (file path, file:// or http(s):// URL); a source it cannot open (missing file, refused
// connection, HTTP error) reports error -10000/0 as ijkplayer does. Duration and tracks come from the HLS tags the source
// declares: a playlist (first line #EXTM3U) is read whole, any other source only for its leading '#' lines (a header a
// test media file may carry). #EXTINF:<seconds> lines are summed into the duration (a master playlist without them: those
// of its first variant); each #EXT-X-STREAM-INF (RESOLUTION, BANDWIDTH, CODECS) is a video track, each
// #EXT-X-MEDIA:TYPE=AUDIO (LANGUAGE, NAME) an audio track, video tracks listed first. A source declaring no duration lasts
// a fixed 10 minutes. The position follows SystemClock.uptimeMillis while started; completion is posted on the main looper.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    private static final long DEFAULT_DURATION_MS = 10 * 60 * 1000;
    private static final int MEDIA_ERROR_IJK_PLAYER = -10000;

    /**
     * Every callback here is posted to the main looper, while ijkplayer delivers events on the
     * looper of the thread that created the player and falls back to the main one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private volatile boolean released;
    private boolean prepared;
    private long duration;
    private long position;       // position at playStart
    private long playStart = -1; // uptime when started, -1 while not playing
    private IjkTrackInfo[] tracks = new IjkTrackInfo[0];
    private final int[] selected = {-1, -1, -1};
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    /** Ends ijkplayer's native profiling; the stand-in keeps no profile. */
    public static void native_profileEnd() {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void prepareAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] declared = {0};
                final List<IjkTrackInfo> found = new ArrayList<IjkTrackInfo>();
                try {
                    readSource(path, declared, found);
                } catch (final IOException e) {
                    Log.w(TAG, "cannot open " + path + ": " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released && onErrorListener != null) {
                                onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IJK_PLAYER, 0);
                            }
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        synchronized (IjkMediaPlayer.this) {
                            tracks = found.toArray(new IjkTrackInfo[found.size()]);
                            for (int i = tracks.length - 1; i >= 0; i--) {
                                selected[tracks[i].getTrackType()] = i;
                            }
                        }
                        duration = declared[0] > 0 ? declared[0] : DEFAULT_DURATION_MS;
                        prepared = true;
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(IjkMediaPlayer.this);
                        }
                    }
                });
            }
        }, "ijk-open").start();
    }

    /** Adds the source's declared duration (ms) to declared[0] and, when tracks is not null, its tracks. */
    private static void readSource(String src, long[] declared, List<IjkTrackInfo> tracks) throws IOException {
        InputStream in;
        if (src.startsWith("http://") || src.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() / 100 != 2) {
                conn.disconnect();
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            in = conn.getInputStream();
        } else {
            in = new FileInputStream(src.startsWith("file://") ? Uri.parse(src).getPath() : src);
        }
        List<IjkTrackInfo> audio = new ArrayList<IjkTrackInfo>();
        String variant = null;
        boolean variantNext = false;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
        try {
            reader.mark(1);
            boolean tagged = reader.read() == '#';
            reader.reset();
            boolean playlist = false;
            String line;
            for (int n = 0; tagged && (line = reader.readLine()) != null; n++) {
                line = line.trim();
                if (n == 0) {
                    playlist = line.startsWith("#EXTM3U");
                }
                if (!line.startsWith("#")) {
                    if (!playlist) {
                        break;
                    }
                    if (variantNext && variant == null && line.length() > 0) {
                        variant = line;
                    }
                    variantNext = false;
                } else if (line.startsWith("#EXTINF:")) {
                    declared[0] += (long) (Double.parseDouble(line.substring(8).split(",")[0].trim()) * 1000);
                } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    variantNext = true;
                    String bandwidth = attr(line, "BANDWIDTH"), codecs = attr(line, "CODECS");
                    if (tracks != null) {
                        tracks.add(new IjkTrackInfo(IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO, null, "VIDEO, "
                                + (codecs == null ? "N/A" : codecs.split(",")[0]) + ", "
                                + (bandwidth == null ? "N/A" : Long.parseLong(bandwidth) / 1000 + " kb/s") + ", "
                                + orNa(attr(line, "RESOLUTION"))));
                    }
                } else if (line.startsWith("#EXT-X-MEDIA:") && "AUDIO".equals(attr(line, "TYPE"))) {
                    audio.add(new IjkTrackInfo(IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO, attr(line, "LANGUAGE"),
                            "AUDIO, " + orNa(attr(line, "NAME"))));
                }
            }
        } catch (NumberFormatException e) {
            throw new IOException("bad tag in " + src, e);
        } finally {
            reader.close();
        }
        if (tracks != null) {
            tracks.addAll(audio);
        }
        if (declared[0] == 0 && variant != null) {
            readSource(variant.contains("://") ? variant : src.startsWith("http") ? new URL(new URL(src), variant).toString()
                    : new File(new File(Uri.parse(src).getPath()).getParentFile(), variant).getPath(), declared, null);
        }
    }

    private static String attr(String line, String key) {
        Matcher m = Pattern.compile("[:,]" + key + "=(\"([^\"]*)\"|[^,]*)").matcher(line);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static String orNa(String value) {
        return value == null || value.length() == 0 ? "N/A" : value;
    }

    public void start() {
        if (!prepared || playStart >= 0) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playStart = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        if (playStart >= 0) {
            position = getCurrentPosition();
            playStart = -1;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() {
        pause();
    }

    public void release() {
        released = true;
        prepared = false;
        playStart = -1;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playStart >= 0;
    }

    public long getDuration() {
        return prepared ? duration : 0;
    }

    public long getCurrentPosition() {
        return playStart < 0 ? position : Math.min(duration, position + SystemClock.uptimeMillis() - playStart);
    }

    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        if (playStart >= 0) {
            playStart = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, duration - position);
    }

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playStart = -1;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /**
     * Before preparation this gives an empty array, where ijkplayer gives null while no media info
     * is available.
     */
    public synchronized IjkTrackInfo[] getTrackInfo() {
        return tracks;
    }

    /** The selected track of a type (1 video, 2 audio), -1 if the source has none. */
    public synchronized int getSelectedTrack(int trackType) {
        // Timed-text tracks (type 3) always give -1 here, while ijkplayer reports the selected
        // subtitle stream for that type too.
        return trackType == IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO || trackType == IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO ? selected[trackType] : -1;
    }

    /**
     * Only records the index, so what plays does not change; ijkplayer switches the decoded stream
     * to the chosen track.
     */
    public synchronized void selectTrack(int index) {
        if (index >= 0 && index < tracks.length) {
            selected[tracks[index].getTrackType()] = index;
        }
    }
}
