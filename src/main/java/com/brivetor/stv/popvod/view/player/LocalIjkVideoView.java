/*
 * Plays a local video file in an IjkVideoView and draws its own overlay on top: a center icon for
 * loading, pause and seeking, a status panel, a progress bar scaled 0 to 500, time and speed
 * labels, and subtitle and audio-track buttons. setVideoPath releases the old player, sets the
 * start status and opens the new path. The player's prepared, info, seek-complete, completion and
 * error callbacks then drive setPlayerStatus, which switches the overlays. A main-thread Handler
 * runs the timed work: the 500 ms progress tick, the control-bar timeout, speed refreshes, delayed
 * key seeks and the re-seek after an audio switch. Shared flags (opening, paused, loading,
 * keySeeking, userSeeking, stalled) decide whether the spinner or the pause icon shows. The view
 * registers with EventBus when built, gets parsed subtitles, focus requests and hide requests from
 * it, and callers unregister it through unregisterEventBus.
 */
package com.brivetor.stv.popvod.view.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.TimeFormatter;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.ThreadPool;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.AudioAdapter;
import com.brivetor.stv.popvod.event.SubtitleClickEvent;
import com.brivetor.stv.popvod.event.SubtitleParsedEvent;
import com.brivetor.stv.popvod.event.HidePlayControlEvent;
import com.brivetor.stv.popvod.event.ControlPlayViewFocusEvent;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.http.client.HttpDownloader;
import com.brivetor.stv.popvod.view.SubtitleView;
import com.brivetor.stv.popvod.view.SelectAudioPop;
import com.brivetor.stv.popvod.view.TipPopup;
import com.brivetor.subtitle.SubtitleParser;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.widget.media.track.AudioTrackInfo;
import tv.danmaku.ijk.media.widget.media.track.VideoTrackInfo;

/**
 * 本地播放器
 */
public class LocalIjkVideoView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener, AudioAdapter.OnItemClickListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "LocalIjkVideoView";

    /**
     * What codes handled by handler below; progressTimer sends MSG_REFRESH_PROGRESS on each 500 ms
     * tick while timing runs.
     */
    private static final int MSG_REFRESH_PROGRESS = 61697;
    private static final int MSG_UI_TIMEOUT = 61698;
    private static final int MSG_REFRESH_SPEED = 61714;
    private static final int MSG_SWITCH_TRACK = 61716;
    private static final int MSG_SHOW_SUBTITLE = 61717;
    /**
     * Sent 250 ms after a left or right key is released; the pending one is removed before each
     * resend, so a burst of presses yields one seek to the bar's final position.
     */
    private static final int MSG_SEEK_CUUR_PROGRESS = 61719;
    private static final int MSG_PLAYER_BREAK = 61720;

    /**
     * Status codes accepted by setPlayerStatus; callers outside this view may pass them as plain
     * ints.
     */
    private static final int STATUS_ERROR = -1;
    private static final int STATUS_START = 1;
    private static final int STATUS_PLAYING = 2;
    private static final int STATUS_COMPLETED = 4;
    private static final int STATUS_PREPARED = 5;
    private static final int STATUS_BUFFING = 6;

    /**
     * Milliseconds (300000 is five minutes); updateProgress treats a position this far past the
     * duration as a failed playback and ends it.
     */
    private static final long BAD_CONNECTION_TIMEOUT = 300000L;

    private Context mContext;
    private View rootView; // 播放器布局内容主视图

    private View vodPlayLayout; // 点播控制

    private View controlView; // 控制界面父布局

    private IjkVideoView videoView; // 视频窗口

    private SubtitleView subtitleView;

    private ImageView collectionImage; // 收藏图标

    private ImageView proportionImage; // 比例按钮

    private ImageView episodesImage; // 剧集按钮

    private ImageView decodeImage; // 解码按钮

    private ImageView subtitleImage; // 字幕按钮

    private ImageView moreVideoImage; // 视频更多按钮

    private ImageView moreAudioImage; // 音轨更多按钮

    private ImageView feedbackImage; // 反馈按钮

    private TextView videoTitleText; // 视频标题

    private ImageView centerImage;  // 中间图片

    private LinearLayout playCenterLayout; // 视频播放完成或错误

    private ImageView remindImage; // 提示图标

    private TextView msgText; // 播放完成和网络提示文字

    private TextView downloadSpeedText; // 网速文字

    private TextView playTimeText; // 当前播放时间

    private TextView totalTimeText; // 总播放时间

    private ImageView pausePlayImage; // 暂停/播放

    private SeekBar progressSeekBar; // 进度条

    /**
     * Set by showSeekIcon; updateProgress uses it to clear the seek arrow once the position starts
     * moving again.
     */
    private boolean seekIconShowing; // 显示seek按钮标志

    private TipPopup tipPopup; // 控制界面小弹窗

    /**
     * Milliseconds; filled by updateProgress from the player, seeded by setCurrentPosition so
     * onPrepared can resume there, and used by MSG_SWITCH_TRACK to seek back after an audio
     * change.
     */
    private long currentPosition = 0; // 记录播放视频用的位置

    /**
     * Milliseconds, read in onPrepared and read again in updateProgress while it is still zero;
     * every bar-to-time conversion divides or multiplies by it over a scale of 500.
     */
    private long duration = 0;

    /**
     * True from a left or right key-down until onSeekComplete; while true updateProgress does
     * nothing, so the player's old position does not overwrite the bar during a key seek.
     */
    private boolean keySeeking = false;

    /**
     * Milliseconds the control bar stays up after the last interaction before MSG_UI_TIMEOUT hides
     * it.
     */
    private int controlHideDelay = 10000;

    /**
     * 超时，播放异常
     */
    private boolean timedOut = false;

    /**
     * 字幕地址
     */
    private String subtitleUrl = "";
    /**
     * URL whose parsed subtitles are shown now; downloadSubtitle skips the download when asked for
     * this same URL.
     */
    private String downloadedSubtitleUrl;

    /**
     * Guards showLoading so the animation and speed refresh start once per loading spell;
     * hideLoading clears it.
     */
    private boolean loading = false; // 是否正在显示加载

    /**
     * True from STATUS_START until STATUS_PREPARED; while set, showLoading shows the spinner even
     * if paused, resuming does not call start, audio switching is refused, subtitle sync and stall
     * detection are skipped.
     */
    private boolean opening = false;

    private boolean completed = false; // 播放完成标志

    /**
     * Set by showPauseStatus; cleared when togglePlayPause resumes and at STATUS_PREPARED.
     */
    private boolean paused = false;

    /**
     * Set on every progress change, whether from the user or from setProgress calls; when still
     * set at onPrepared, the start point is taken from the bar instead of currentPosition.
     */
    private boolean userSeeking = false;

    private SelectAudioPop trackPopupWindow; // 音轨弹窗

    /**
     * 当前视频轨道列表的索引
     */
    private int videoTrackListIndex = 0;

    /**
     * Built lazily by loadTrackInfo; each entry is one video track with the audio tracks that
     * follow it in trackInfos. Null means not loaded or no tracks, and setVideoPath clears it for
     * each new file.
     */
    private ArrayList<VideoTrackInfo> videoTrackList;

    /**
     * Raw track array from the player; its indices are what selectTrack takes and what
     * AudioTrackInfo.getIndex and playAudioTrackIndex hold.
     */
    IjkTrackInfo[] trackInfos; // ijktrack信息

    /**
     * 当前播放的视频轨道的索引
     */
    private int playVideoTrackIndex = 0;

    /**
     * An index into trackInfos, not into an audio list; loadTrackInfo overwrites the starting 1
     * with the player's selected audio track.
     */
    private int playAudioTrackIndex = 1; // 当前播放的音轨索引

    /**
     * 用户选择了播放音轨的索引
     */
    private int savedAudioTrackIndex = -1;

    /**
     * Rebuilt each time the audio popup opens; onItemClick moves its highlighted row.
     */
    private AudioAdapter audioTrackAdapter;

    /**
     * Last control icon that gained focus, restored by ControlPlayViewFocus.
     */
    private View focusedView = null;

    /**
     * 设置播放器的状态
     *
     * @param status -1 播放错误
     *               1 开始播放
     *               2 播放中
     *               5 准备就绪 可以开始播放
     *               4 正常播放结束
     *               6 缓存中
     */
    public void setPlayerStatus(int status) {
        AppLog.i(TAG, "setPlayerStatus:" + status);
        // STATUS_ERROR also drops any queued MSG_PLAYER_BREAK before showing the missing-file text
        // in the status panel.
        switch (status) {
            case STATUS_ERROR:
                AppLog.i(TAG, "STATUS_ERROR");
                handler.removeMessages(MSG_PLAYER_BREAK);
                showStatusMessage(mContext.getString(R.string.local_file_no_exist));
                break;
            case STATUS_START:
                // Clearing userSeeking stops a bar position from the previous file becoming the
                // start point in onPrepared; opening makes showLoading show the spinner even if
                // the last file was left paused.
                userSeeking = false;
                opening = true;
                showLoading();
                showControlView();
                break;
            case STATUS_PLAYING:
                hideLoading();
                break;
            case STATUS_COMPLETED:
                showStatusMessage(mContext.getString(R.string.play_completed));
                // Reported by isCompleted after the completion text is shown.
                completed = true;
                break;
            case STATUS_PREPARED:
                // Clearing opening and paused here lets later pauses, stalls and audio switches
                // behave as normal playback.
                opening = false;
                paused = false;
                hideLoading();
                break;
            case STATUS_BUFFING:
                showLoading();
                break;
        }
    }

    public boolean isCompleted() {
        return completed;
    }


    /**
     * Returns the position last recorded by updateProgress or setCurrentPosition, not a fresh
     * query of the player.
     */
    public int getCurrentPosition() {
        return (int) currentPosition;
    }

    /**
     * Meant to be set before the file is prepared; onPrepared seeks there when it lies strictly
     * between 0 and the duration and no bar seek is pending.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        AppLog.i(TAG, "setCurrentPosition:" + currentPosition);
    }

    /**
     * Asks the player directly, unlike the cached duration field used by the progress math.
     */
    public int getDuration() {
        return videoView.getDuration();
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    /**
     * Removing every handler message and callback stops the progress tick, control timeout, speed
     * refresh and pending seeks, so none run against a stopped player.
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        videoView.stopPlayback();
    }

    /**
     * setVideoPath calls this before each new path, so each file gets a fresh player.
     */
    public void release() {
        videoView.release(true);
        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * 上次计算网速的时间
     */
    private long lastSpeedTime;

    /**
     * Device-wide received-byte count at the last speed sample; with lastSpeedTime it gives the
     * byte delta per interval.
     */
    private long lastRxBytes = 0;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * builds the view, and all overlay updates in handleMessage run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UI_TIMEOUT:
                    hideControlView();
                    break;
                case MSG_REFRESH_SPEED:
                    updateDownloadSpeed(true);
                    break;
                case MSG_REFRESH_PROGRESS:
                    // timedOut is set when updateProgress decides playback failed and cleared in
                    // onPrepared; while set, ticks stop redrawing progress.
                    if (!timedOut) {
                        updateProgress();
                    }
                    break;
                case MSG_SEEK_CUUR_PROGRESS:
                    seekToCurrentProgress();
                    break;
                case MSG_SWITCH_TRACK:
                    AppLog.i(TAG, "MSG_SWITCH_TRACK");
                    // Queued from the worker thread after selectTrack; seeking back to the last
                    // recorded position resumes the new audio track at the point where playback
                    // was.
                    videoView.seekTo((int) currentPosition);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Position seen on the previous tick; the same position twice while neither opening nor paused
     * counts as a stall.
     */
    private long lastPosition = 0;

    /**
     * 视频卡顿标志
     */
    private boolean stalled = false;

    /**
     * Sends one refresh message, then reposts itself 500 ms later, so it keeps ticking until
     * stopTiming or stop removes it.
     */
    Runnable progressTimer = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = MSG_REFRESH_PROGRESS;
            if (handler != null) {
                handler.sendMessage(message);
                handler.postDelayed(progressTimer, 500);
            }
        }
    };

    public LocalIjkVideoView(Context context) {
        this(context, null);
    }

    public LocalIjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The isRegistered check avoids the exception EventBus throws on a second register; the owner
     * must call unregisterEventBus when done.
     */
    public LocalIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        // Inflating with this as the parent attaches the layout directly, so rootView is this
        // view.
        rootView = View.inflate(mContext, R.layout.view_ijk_player_vod, this);
        vodPlayLayout = rootView.findViewById(R.id.vod_play_rl);
        vodPlayLayout.setOnClickListener(this);
        controlView = rootView.findViewById(R.id.ijk_player_control);
        controlView.setOnClickListener(this);
        videoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setmOnBufferingUpdateListener(this);
        videoView.setmOnSeekCompleteListener(this);
        subtitleView = (SubtitleView) rootView.findViewById(R.id.subtitleView);
        collectionImage = (ImageView) rootView.findViewById(R.id.iv_collection);
        // The collection, proportion, episodes, decode, more-video and feedback icons are hidden
        // here; getTipText still has text for them.
        collectionImage.setVisibility(View.GONE);
        proportionImage = (ImageView) rootView.findViewById(R.id.iv_proportion);
        proportionImage.setVisibility(View.GONE);
        episodesImage = (ImageView) rootView.findViewById(R.id.iv_episodes);
        episodesImage.setVisibility(View.GONE);
        decodeImage = (ImageView) rootView.findViewById(R.id.iv_decode);
        decodeImage.setVisibility(View.GONE);
        subtitleImage = (ImageView) rootView.findViewById(R.id.iv_subtitle);
        // Pointing the left-focus of the subtitle icon and the right-focus of the audio icon at
        // themselves keeps D-pad focus from leaving either end of the bar.
        subtitleImage.setNextFocusLeftId(R.id.iv_subtitle);
        moreVideoImage = (ImageView) rootView.findViewById(R.id.iv_more_video);
        moreVideoImage.setVisibility(View.GONE);
        moreAudioImage = (ImageView) rootView.findViewById(R.id.iv_more_audio);
        moreAudioImage.setNextFocusRightId(R.id.iv_more_audio);
        feedbackImage = (ImageView) rootView.findViewById(R.id.iv_feedback);
        feedbackImage.setVisibility(View.GONE);
        initImageListeners();
        videoTitleText = (TextView) rootView.findViewById(R.id.video_title_tv);
        centerImage = (ImageView) rootView.findViewById(R.id.center_iv);
        centerImage.setOnClickListener(this);
        playTimeText = (TextView) rootView.findViewById(R.id.tv_play_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_total_time);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.sb_progress);
        progressSeekBar.setOnFocusChangeListener(this);
        // The reset value is 1 with no network and 0 otherwise; the same choice recurs wherever
        // the bar is reset, and onProgressChanged leaves the time text alone at 1.
        progressSeekBar.setProgress(GeneralUtils.isNoNetwork() ? 1 : 0);
        // Key-down marks a key seek and shows the direction arrow; key-up hides it and schedules
        // the real seek 250 ms later. Returning false lets the SeekBar still handle the key and
        // move its own progress.
        progressSeekBar.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                AppLog.i(TAG, "onKey keyCode:" + keyCode + "  event: " + event.getAction());
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    showControlView();
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        handler.removeMessages(MSG_SEEK_CUUR_PROGRESS);
                        handler.sendEmptyMessageDelayed(MSG_SEEK_CUUR_PROGRESS, 250);
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            showSeekIcon(false, false);
                        } else {
                            showSeekIcon(true, false);
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        keySeeking = true;
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            showSeekIcon(false, true);
                        } else {
                            showSeekIcon(true, true);
                        }
                    }
                }
                return false;
            }
        });
        pausePlayImage = (ImageView) rootView.findViewById(R.id.iv_pause_play);
        pausePlayImage.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        downloadSpeedText = (TextView) rootView.findViewById(R.id.download_speed_tv);
        remindImage = (ImageView) rootView.findViewById(R.id.remind_iv);
        videoView.setDecodeType(1);
        playCenterLayout = (LinearLayout) rootView.findViewById(R.id.play_center_ll);
        msgText = (TextView) rootView.findViewById(R.id.msg_tv);
        // The pause/play icon shows only when a network is present.
        if (GeneralUtils.isNoNetwork()) {
            pausePlayImage.setVisibility(View.GONE);
        } else {
            pausePlayImage.setVisibility(View.VISIBLE);
        }
        // Pressing down from the bar moves focus to the subtitle icon.
        progressSeekBar.setNextFocusDownId(R.id.iv_subtitle);

    }

    private void initImageListeners() {
        // Both visible icons share this view's click and focus listeners; gaining focus shows a
        // tip popup.
        subtitleImage.setOnClickListener(this);
        moreAudioImage.setOnClickListener(this);
        subtitleImage.setOnFocusChangeListener(this);
        moreAudioImage.setOnFocusChangeListener(this);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // The buffered percentage is reported all through normal playback, so it is only logged;
        // a stall shows loading through MEDIA_INFO_BUFFERING_START and updateProgress.
        AppLog.i(TAG, "onBufferingUpdate");
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        AppLog.i(TAG, "onCompletion");
        onPlaybackEnded();
    }

    /**
     * Shared by normal completion and by the timeout path in updateProgress: shows the completed
     * text and stops the progress tick.
     */
    private void onPlaybackEnded() {
        setPlayerStatus(STATUS_COMPLETED);
        stopTiming();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        AppLog.i(TAG, "onError  what:" + what + "   extra:" + extra);
        // Any player error shows the missing-file message, whatever the what and extra codes are.
        setPlayerStatus(STATUS_ERROR);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        AppLog.i(TAG, "onInfo  what:" + what + "   extra:" + extra);
        // Only buffering start and end change the overlay; other info codes are just logged.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                AppLog.i(TAG, "MEDIA_INFO_BUFFERING_START");
                setPlayerStatus(STATUS_BUFFING);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                AppLog.i(TAG, "MEDIA_INFO_BUFFERING_END");
                setPlayerStatus(STATUS_PLAYING);
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        AppLog.i(TAG, "onPrepared");
        // start comes before the resume seek, so playback runs from the beginning until the seek
        // lands.
        start();
        timedOut = false;
        duration = videoView.getDuration();
        AppLog.i(TAG, "getDuration:" + duration + "  currentPosition:" + currentPosition);
        int progress; //实际播放进度
        if (duration > 0) {
            totalTimeText.setText(TimeFormatter.formatTime(duration / 1000));
            AppLog.i(TAG, "isSeekBar:" + userSeeking);
            if (userSeeking) {
                // duration / 500 is integer division done first, so for 600000 ms and bar 200 it
                // gives 1200 * 200 = 240000 ms.
                currentPosition = duration / 500 * progressSeekBar.getProgress();
            }
            if (currentPosition > 0 && currentPosition < duration) {
                videoView.seekTo((int) currentPosition);
                // For 600000 ms and a resume point of 150000 ms this is 150000 * 500 / 600000 =
                // 125, so the bar is set to 125; a result of 0 or 1 falls back to the reset value.
                progress = (int) ((currentPosition * 500) / duration);
                AppLog.i(TAG, "progressInfo:" + progress);
                if (progress > 1 && progress <= 500) {
                    progressSeekBar.setProgress(progress);
                } else {
                    progressSeekBar.setProgress(GeneralUtils.isNoNetwork() ? 1 : 0);
                }
            }
        }
        setPlayerStatus(STATUS_PREPARED);
        // Starts the 500 ms progress tick, which also drives stall detection and subtitle sync.
        startTiming();
        handler.sendEmptyMessageDelayed(MSG_SHOW_SUBTITLE, 1000 * 5);
        // The saved audio track is reapplied on each prepare; userSeeking is cleared last so the
        // next prepare resumes from currentPosition unless the bar moves again.
        playSavedAudioTrack();
        userSeeking = false;
    }

    /**
     * 当用户选择了音轨的时候，下次播放视频的时候需要播放用户保存的音轨
     */
    private void playSavedAudioTrack() {
        // Values of 1 or less, including the -1 default, mean nothing is reapplied; the value is a
        // trackInfos index.
        if (savedAudioTrackIndex > 1) {
            AppLog.i(TAG, "playSaveAudioTrack=" + savedAudioTrackIndex);
            if (videoTrackList == null || videoTrackList.size() == 0) {
                loadTrackInfo();
            }
            //当前的视频轨道是否合法
            if (videoTrackList != null && videoTrackList.size() > 0) {
                // Only the first video track's audio list is searched for the saved index.
                ArrayList<AudioTrackInfo> audioTrack = videoTrackList.get(0).getAudioTracks();
                int size = audioTrack.size();
                if (audioTrack != null && size > 0) {
                    for (int i = 0; i < size; i++) {
                        int audioIndex = audioTrack.get(i).getIndex();
                        if (audioIndex == savedAudioTrackIndex) {
                            AppLog.i(TAG, "onPrepared play save audioIndex=" + savedAudioTrackIndex);
                            // Goes through the same path as a user pick, passing i as the list row
                            // to highlight.
                            onItemClick(savedAudioTrackIndex, i);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        AppLog.i(TAG, "onSeekComplete");
        // Clearing keySeeking lets updateProgress resume; a playing player reports STATUS_PLAYING
        // to drop the spinner, otherwise the pause icon is shown.
        keySeeking = false;
        if (videoView.isPlaying()) {
            videoView.start();
            setPlayerStatus(STATUS_PLAYING);
            AppLog.i(TAG, "onSeekComplete  start()");
        } else {
            showPauseStatus();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        AppLog.i(TAG, "onVideoSizeChanged");
    }

    /**
     * 视频播放过程中需要display加载框
     */
    public void showLoading() {
        // Once opening is over, a paused player shows the pause icon instead of a spinner.
        if (paused && !opening) {
            showPauseStatus();
            return;
        }
        if (!loading) {
            AppLog.i(TAG, "showLoading");
            loading = true;
            playCenterLayout.setVisibility(View.GONE);
            centerImage.setVisibility(View.VISIBLE);
            centerImage.setBackgroundResource(R.drawable.loading);
            // R.drawable.loading must be an animation drawable, or this cast fails; the reference
            // is kept so hideLoading can stop it.
            loadingAnimation = (AnimationDrawable) centerImage.getBackground();
            loadingAnimation.start();
            downloadSpeedText.setVisibility(View.VISIBLE);
            // Restarts the speed refresh for this loading spell; the first sample only sets the
            // baseline and shows 0KB/s.
            handler.removeMessages(MSG_REFRESH_SPEED);
            handler.sendEmptyMessageDelayed(MSG_REFRESH_SPEED, 500);
        }
    }

    /**
     * 显示文字框如：网络错误，播放完成
     *
     * @param msg
     */
    public void showStatusMessage(String msg) {
        // The branch is chosen by comparing the text with the completed string; that branch also
        // drops queued progress refreshes.
        if (mContext.getString(R.string.play_completed).equals(msg)) { //播放完成
            AppLog.i(TAG, "show play completed");
            hideLoading();
            playCenterLayout.setVisibility(View.VISIBLE);
            remindImage.setBackgroundResource(R.drawable.bg_smile);
            msgText.setText(msg);
            handler.removeMessages(MSG_REFRESH_PROGRESS);
        } else if (playCenterLayout.getVisibility() != View.VISIBLE || msgText.getText().toString().equals(msg)) {
            hideLoading();
            playCenterLayout.setVisibility(View.VISIBLE);
            remindImage.setBackgroundResource(R.drawable.bg_net_break);
            msgText.setText(msg);
        }
    }

    /**
     * Also hides the center icon and the status panel, so showPauseStatus and showSeekIcon call
     * this first and then draw their own icon.
     */
    public void hideLoading() {
        AppLog.i(TAG, "hideLoading");
        loading = false;
        handler.removeMessages(MSG_REFRESH_SPEED);
        downloadSpeedText.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        centerImage.setVisibility(View.GONE);
        playCenterLayout.setVisibility(View.GONE);
    }

    /**
     * 显示视频进度Seek左右按钮
     *
     * @param isForward
     * @param show
     */
    public void showSeekIcon(boolean isForward, boolean show) {
        // The spinner and any status panel are cleared before the arrow is drawn in the same
        // center image.
        hideLoading();
        if (show) {
            seekIconShowing = true;
            centerImage.setVisibility(View.VISIBLE);
            if (isForward) {
                centerImage.setBackgroundResource(R.drawable.seek_right);
            } else {
                centerImage.setBackgroundResource(R.drawable.seek_left);
            }
        } else {
            seekIconShowing = false;
            centerImage.setVisibility(View.GONE);
        }
    }

    public void showControlView() {
        AppLog.i(TAG, "showControlView");
        // Each call pushes the auto-hide back by controlHideDelay; focus moves to the bar only
        // when the bar was hidden.
        delayHideControl();
        if (controlView.getVisibility() != View.VISIBLE) {
            controlView.setVisibility(View.VISIBLE);
            focusProgressBar();
        }
    }

    public void hideControlView() {
        AppLog.i(TAG, "hideControlView");
        if (controlView.getVisibility() == View.VISIBLE) {
            controlView.setVisibility(View.GONE);
            // The tip popup is tied to a bar icon, so it goes with the bar.
            if (null != tipPopup) {
                tipPopup.dismiss();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AppLog.i(TAG, "onFocusChange   View:" + v + "  hasFocus:" + hasFocus);
        // The bar swaps its drawable to show focus; a focused icon shows the bar, is remembered
        // for ControlPlayViewFocus, and gets a fresh tip.
        if (v == progressSeekBar) {
            if (hasFocus) {
                progressSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_style));
                if (null != tipPopup) {
                    tipPopup.dismiss();
                }
            } else {
                progressSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_unfocus_style));
            }
        } else if (v instanceof ImageView && hasFocus) {
            showControlView();
            if (null == tipPopup) {
                tipPopup = new TipPopup(mContext);
            }
            focusedView = v;
            // Dismissing first means only one tip shows at a time.
            tipPopup.dismiss();
            tipPopup.showTip(v, getTipText(v));
        }
    }

    /**
     * 获取控制栏图标对应的提示文字
     */
    private String getTipText(View v) {
        // Views not listed below get an empty tip.
        String text = "";
        if (v == collectionImage) {
            text = mContext.getString(R.string.video_img_fav);
        } else if (v == proportionImage) {
            text = mContext.getString(R.string.video_img_size);
        } else if (v == decodeImage) {
            text = mContext.getString(R.string.video_img_decoder);
        } else if (v == feedbackImage) {
            text = mContext.getString(R.string.video_img_feedback);
        } else if (v == episodesImage) {
            text = mContext.getString(R.string.video_img_episodes);
        } else if (v == moreVideoImage) {
            text = mContext.getString(R.string.video_img_line);
        } else if (v == subtitleImage) {
            text = mContext.getString(R.string.video_img_subtitle);
        } else if (v == moreAudioImage) {
            text = mContext.getString(R.string.video_img_audio);
        }
        return text;
    }

    public boolean isControlVisible() {
        return controlView.getVisibility() == View.VISIBLE;
    }

    /**
     * 重置控制条隐藏的定时
     */
    protected void delayHideControl() {
        // Removing the pending timeout first keeps a single one queued, so each interaction
        // restarts the full delay.
        handler.removeMessages(MSG_UI_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_UI_TIMEOUT, controlHideDelay);
    }

    /**
     * 播放暂停
     */
    public void togglePlayPause() {
        // On pause the timeout is removed, so a bar already visible stays up until further input;
        // a hidden bar is shown by showControlView, which arms the timeout again.
        if (videoView.isPlaying()) {
            handler.removeMessages(MSG_UI_TIMEOUT);
            videoView.pause();
            showPauseStatus();
            handler.removeMessages(MSG_UI_TIMEOUT);
            if (controlView.getVisibility() != View.VISIBLE) {
                showControlView();
            }
        } else {
            paused = false;
            // While opening, resuming only clears paused; onPrepared starts playback itself.
            if (!opening) {
                start();
                hideLoading();
            }
            delayHideControl();
        }
    }

    /**
     * 显示暂停播放状态
     */
    private void showPauseStatus() {
        AppLog.i(TAG, "showPauseStatus");
        // hideLoading first, since it hides the center image that the pause icon then uses.
        hideLoading();
        centerImage.setVisibility(View.VISIBLE);
        centerImage.setBackgroundResource(R.drawable.pause_selected);
        paused = true;
    }

    public void focusProgressBar() {
        progressSeekBar.requestFocus();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppLog.i(TAG, "onProgressChanged");
        userSeeking = true;
        if ((!GeneralUtils.isNoNetwork() || seekBar.getProgress() != 1) && seekBar.getProgress() != 1) {
            String text = TimeFormatter.formatTime(seekBar.getProgress() * duration / 500000);
            playTimeText.setText(text);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Bar position to milliseconds: 125 on a 600000 ms file gives 125 * 600000 / 500 = 150000.
        videoView.seekTo((int) (seekBar.getProgress() * duration / 500));
    }

    /**
     * D-pad seeks land here after the 250 ms delay, using the same bar-to-milliseconds conversion
     * as a touch seek.
     */
    public void seekToCurrentProgress() {
        int curProgress = progressSeekBar.getProgress();
        AppLog.i(TAG, "seekTo curProgress:" + curProgress);
        videoView.seekTo((int) (curProgress * duration / 500));
    }

    @Override
    public void onClick(View v) {
        AppLog.i(TAG, "onClick:" + v);
        // Any click restarts the control-bar timeout before it is handled.
        delayHideControl();
        switch (v.getId()) {
            case R.id.iv_pause_play:
                // The icon is picked from the state before the toggle, so a playing player shows
                // the pause artwork.
                if (videoView.isPlaying()) {
                    pausePlayImage.setBackgroundResource(R.drawable.bg_pause_selected);
                } else {
                    pausePlayImage.setBackgroundResource(R.drawable.bg_play_selected);
                }
                togglePlayPause();
                break;
            case R.id.iv_subtitle:
                //点击打开字幕选择面板
                EventBus.getDefault().post(new SubtitleClickEvent());
                break;
            case R.id.iv_more_audio:
                // Track info is available only after prepare, so switching is refused while
                // opening.
                if (opening) {
                    ToastUtil.makeToast(mContext.getString(R.string.click_switch_audio), Toast.LENGTH_SHORT).show();
                } else {
                    if (videoTrackList == null || videoTrackList.size() == 0) {
                        loadTrackInfo();
                    }
                    selectMoreAudio();
                }
                break;
            case R.id.center_iv:
                // The center icon acts as resume only when it shows the paused state.
                if (!videoView.isPlaying()) {
                    if (paused) {
                        pausePlayImage.setBackgroundResource(R.drawable.bg_play_selected);
                        togglePlayPause();
                    }
                }
                break;
            // Tapping the video area or the bar background toggles the bar.
            case R.id.vod_play_rl:
            case R.id.ijk_player_control:
                if (controlView.getVisibility() == View.VISIBLE) {
                    hideControlView();
                } else {
                    showControlView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Kept so hideLoading can stop the animation that showLoading started.
     */
    AnimationDrawable loadingAnimation;

    /**
     * Builds a popup of audio tracks. For trackInfos [video 0, audio 1, audio 2] with audio 2
     * playing, the highlighted row is 2 - (0 + 1) = 1, the second row; this offset relies on audio
     * tracks following their video track directly.
     */
    private void selectMoreAudio() {
        AppLog
                .i(TAG,
                        "selectMoreAudio :videoTrackListIndex=" + videoTrackListIndex + "  playVideoTrackIndex="
                                + playVideoTrackIndex + "  playAudioTrackIndex:" + playAudioTrackIndex);
        if (videoTrackList != null && videoTrackList.size() > 0 && videoTrackListIndex < videoTrackList.size()) {
            AppLog.i(TAG, "videoTrackList.size  ==" + videoTrackList.size());
            int defIndex = 0;
            //有多个视频轨道时，根据当前的播放的视频轨道显示音频轨道
            if (videoTrackList.get(videoTrackListIndex).getAudioTracks() != null && videoTrackList.get(videoTrackListIndex).getAudioTracks().size() != 0) {
                audioTrackAdapter = new AudioAdapter(mContext, videoTrackList.get(videoTrackListIndex).getAudioTracks());
                defIndex = playAudioTrackIndex - (playVideoTrackIndex + 1); //减去播放的视频下标

            } else { //否则取最后一个视频
                // With no audio under the current entry, the last video entry's list is shown, and
                // the row offset becomes playAudioTrackIndex minus the list size.
                audioTrackAdapter = new AudioAdapter(mContext, videoTrackList.get(videoTrackList.size() - 1).getAudioTracks());
                if (videoTrackList.get(videoTrackList.size() - 1).getAudioTracks() != null) {
                    if (videoTrackList.get(videoTrackList.size() - 1).getAudioTracks().size() > 0)
                        defIndex = playAudioTrackIndex - videoTrackList.size();
                }

            }
            audioTrackAdapter.setItemClickListener(this);
            // A new popup is made and anchored on the play area each time; the row is highlighted
            // after it is shown.
            trackPopupWindow = new SelectAudioPop(mContext, audioTrackAdapter);
            trackPopupWindow.showAt(vodPlayLayout);
            audioTrackAdapter.setPlayIndex(defIndex);
        }
    }


    /**
     * Walks trackInfos once, grouping each video track with the tracks after it. For [video,
     * audio, audio, subtitle, video, audio] it gives {0: audio 1, 2} and {4: audio 5}; other track
     * types and anything before the first video track are skipped. Nothing changes when the player
     * is null.
     */
    private void loadTrackInfo() {
        AppLog.i(TAG, "selectMoreTrack");
        if (videoView.getIjkMediaPlayer() != null) {
            trackInfos = videoView.getIjkMediaPlayer().getTrackInfo();
            if (trackInfos != null && trackInfos.length > 0) {
                //获取视频轨道和音频轨道的默认播放下标
                playVideoTrackIndex = videoView.getIjkMediaPlayer().getSelectedTrack(IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO);
                playAudioTrackIndex = videoView.getIjkMediaPlayer().getSelectedTrack(IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                videoTrackList = new ArrayList<VideoTrackInfo>();
                for (int i = 0; i < trackInfos.length; ) {
                    if (IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO == trackInfos[i].getTrackType()) {
                        AppLog.i(TAG, " video TrackInfo:  " + trackInfos[i].toString());
                        VideoTrackInfo trackData = new VideoTrackInfo();
                        trackData.setIndex(i);
                        String info = trackInfos[i].getInfoInline();
                        if (!TextUtils.isEmpty(info)) {
                            String[] split = info.split(",");
                            if (split != null && split.length > 0) {
                                // The label is the last comma-separated field of the inline info,
                                // untrimmed, so "x, y" yields " y".
                                info = split[split.length - 1];
                            }
                        }
                        trackData.setInfo(info);
                        i = i + 1;
                        ArrayList<AudioTrackInfo> audioTrackLists = new ArrayList<AudioTrackInfo>();
                        // Stops at the next video track without stepping past it, so the outer
                        // loop starts the next group there.
                        for (; i < trackInfos.length; ) {
                            if (IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO != trackInfos[i].getTrackType()) {
                                if (IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO == trackInfos[i].getTrackType()) {
                                    AppLog.i(TAG, " audio TrackInfo:  " + trackInfos[i].toString());
                                    AudioTrackInfo audio = new AudioTrackInfo();
                                    audio.setIndex(i);
                                    audio.setLanguage(trackInfos[i].getLanguage());
                                    audioTrackLists.add(audio);
                                }
                                i++;
                            } else {
                                break;
                            }
                        }
                        trackData.setAudioTracks(audioTrackLists);
                        videoTrackList.add(trackData);
                    } else {
                        i = i + 1;
                    }
                }
            } else {
                // With no track info the list is reset to null and the list index to 0.
                videoTrackList = null;
                videoTrackListIndex = 0;
            }
        }
    }

    /**
     * 设置本地视频名称
     *
     * @param name
     */
    public void setVideoName(String name) {
        videoTitleText.setText(name);
    }

    /**
     * 设置视频的路径并开始播放
     */
    public void setVideoPath(String url) {
        if (videoView != null) {
            // The previous player is released before the new path is set, so each call opens a
            // fresh player, and the old file's track list is dropped so the new one is read.
            release();
            videoTrackList = null;
        }
        // Loading and the control bar are shown before the path is handed to the player.
        setPlayerStatus(STATUS_START);
        videoView.setVideoPath(url, "");
    }

    @Override
    public void onItemClick(final int trackIndex, int selectIndex) {
        // trackIndex is a trackInfos index and selectIndex the popup row; picking the playing
        // track only shows a toast.
        if (playAudioTrackIndex == trackIndex) { //代表点击进来的是当前正在播放的音频轨道
            ToastUtil.makeToast(mContext.getString(R.string.audio_is_playing), Toast.LENGTH_SHORT).show();
        } else if (trackInfos != null && trackIndex < trackInfos.length) {
            AppLog.i(TAG, "onAudioItemClick trackIndex:" + trackIndex);
            // selectTrack runs on a pool thread; the seek back is then queued to the main-thread
            // handler.
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    videoView.getIjkMediaPlayer().selectTrack(trackIndex);
                    handler.sendEmptyMessage(MSG_SWITCH_TRACK);
                }
            });
            // Both indices are updated at once, before the switch finishes; the saved one is
            // reapplied by playSavedAudioTrack on the next prepare.
            playAudioTrackIndex = trackIndex;
            savedAudioTrackIndex = trackIndex;
            if (audioTrackAdapter != null) {
                audioTrackAdapter.setPlayIndex(selectIndex);
            }
        }
    }

    /**
     * 更新当前的下载速度
     *
     * @param show
     * @return
     */
    public String updateDownloadSpeed(boolean show) {
        // Speed uses the device-wide received-byte counter, not the player's own traffic. 512000
        // bytes over 500 ms gives 512000 * 1000 / 500 / 1024 = 1000 KB/s; 2097152 bytes over 1000
        // ms gives 2048 KB/s, shown as 2 MB/s after integer division.
        String downloadSpeed = "0KB/s";
        long rxBytes = TrafficStats.getTotalRxBytes();
        long currentTime = System.currentTimeMillis();
        if (rxBytes == TrafficStats.UNSUPPORTED) {
            downloadSpeedText.setVisibility(View.GONE);
        } else {
            if (show) {
                downloadSpeedText.setVisibility(View.VISIBLE);
            } else {
                downloadSpeedText.setVisibility(View.GONE);
            }
            if (lastSpeedTime == 0) {
                downloadSpeedText.setText("0KB/s");
            } else {
                long speed = (rxBytes - lastRxBytes) * 1000 / (currentTime - lastSpeedTime) / 1024;
                if (speed >= 1024) {
                    downloadSpeedText.setText((speed / 1024) + "MB/s");
                    downloadSpeed = (speed / 1024) + "MB/s";
                } else {
                    downloadSpeedText.setText(speed + "KB/s");
                    downloadSpeed = speed + "KB/s";
                }
            }
        }
        // The baseline is updated on every call; the refresh reschedules itself only when show is
        // true.
        lastSpeedTime = currentTime;
        lastRxBytes = rxBytes;
        handler.removeMessages(MSG_REFRESH_SPEED);
        if (show) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH_SPEED, 500);
        }
        return downloadSpeed;
    }

    /**
     * Runs on each tick unless a key seek is in progress: refreshes time text, subtitles and bar,
     * ends playback that ran far past its duration, and flags a stall when the position stops
     * moving.
     */
    private void updateProgress() {
        if (!keySeeking) {
            int progress;
            currentPosition = videoView.getCurrentPosition();
            if (currentPosition > 0) {
                String usedText = TimeFormatter.formatTime(currentPosition / 1000);
                String[] usedTimes = usedText.split(":");
                // Takes the tens-of-seconds digit, '4' in "01:23:45"; the check below indexes
                // three colon-separated fields, so formatTime must return at least three.
                String secondsTens = usedText.substring(usedText.length() - 2, usedText.length() - 1);
                if (Integer.parseInt(secondsTens) <= 6 && usedTimes[0].length() <= 2 && usedTimes[1].length() <= 2 && usedTimes[2].length() <= 2) {
                    if (duration <= 0) { // 如果播放不成功，试着重新获取一次
                        duration = videoView.getDuration();
                    }
                    if (duration > 0) {
                        //播放位置超过总时长指定的时间，则认为播放异常
                        if (currentPosition > duration + BAD_CONNECTION_TIMEOUT) {
                            AppLog.i(TAG, " no seed complete msg");
                            timedOut = true;
                            onPlaybackEnded();
                        } else if (currentPosition != lastPosition) {
                            //只有在前后播放进度变化的情况才更新播放时间
                            if (seekIconShowing && centerImage.getVisibility() == View.VISIBLE) {
                                centerImage.setVisibility(View.GONE);
                            }
                            if (stalled) {
                                hideLoading();
                            }
                            stalled = false;
                            if (!keySeeking) {
                                playTimeText.setText(usedText);
                            }
                            if (!opening) {
                                //同步字幕时间
                                seekSubtitle((int) currentPosition);
                            }
                            // 300000 ms of 600000 gives 250; values above 500 are clamped, and the
                            // bar is not moved while the control bar is visible, so a seek in
                            // progress there is not pulled back.
                            progress = (int) (currentPosition * 500 / duration);
                            //控制栏显示时不更新进度条，避免拖动时进度条跳动
                            if (controlView.getVisibility() != View.VISIBLE) {
                                if (progress > 1 && progress <= 500) {
                                    progressSeekBar.setProgress(progress);
                                } else if (progress > 500) {
                                    progressSeekBar.setProgress(500);
                                } else {
                                    progressSeekBar.setProgress(GeneralUtils.isNoNetwork() ? 1 : 0);
                                }
                            }
                            lastPosition = currentPosition;
                        } else {
                            // Same position as the last tick while neither opening nor paused
                            // counts as a stall and shows the spinner; the next change clears it.
                            if (!opening && !paused) {
                                stalled = true;
                                showLoading();
                            }
                        }
                    }
                } else {
                    playTimeText.setText("00:00:00");
                    currentPosition = 0;
                    progressSeekBar.setProgress(GeneralUtils.isNoNetwork() ? 1 : 0);
                }
            } else {
                // A position of 0 or less shows the placeholder time string and resets the bar.
                playTimeText.setText(mContext.getString(R.string.vod_video_time));
                progressSeekBar.setProgress(GeneralUtils.isNoNetwork() ? 1 : 0);
            }
        }
    }

    /**
     * 开始定时器
     */
    public void startTiming() {
        AppLog.i(TAG, "start timing");
        if (handler != null) {
            // Removing before posting keeps repeated calls from starting parallel tick chains.
            handler.removeCallbacks(progressTimer);
            handler.post(progressTimer);
        }
    }

    /**
     * 结束定时器
     */
    public void stopTiming() {
        if (handler != null) {
            // Queued refresh messages are removed too, so no tick arrives after timing stops.
            handler.removeMessages(MSG_REFRESH_PROGRESS);
            handler.removeCallbacks(progressTimer);
        }
    }

    public int getSelectPlayAudioTrackIndex() {
        // The audio track index the user chose, reapplied by playSavedAudioTrack after each
        // prepare; the setter lets a caller seed it before a file opens.
        return savedAudioTrackIndex;
    }

    public void setSelectPlayAudioTrackIndex(int selectPlayAudioTrackIndex) {
        this.savedAudioTrackIndex = selectPlayAudioTrackIndex;
    }

    /**
     * Only clearFirst updates the subtitleUrl field that ParserSubtitle later records, and clears
     * what is shown so the same URL downloads again.
     */
    public void downloadSubtitle(String subtitleUrl, boolean clearFirst) {
        AppLog.i(TAG, "downloadSubtitle");
        if (clearFirst) {
            this.subtitleUrl = subtitleUrl;
            clearSubtitle();
            this.downloadedSubtitleUrl = "";
        }

        if (!TextUtils.isEmpty(subtitleUrl)) {
            // A URL whose subtitles are already parsed and not cleared is not downloaded again.
            if (!subtitleUrl.equals(downloadedSubtitleUrl)) {
                AppLog.i(TAG, "real downloadSubtitle");
                HttpDownloader.getInstance().downloadSubtitle(subtitleUrl);
            }
        } else {
            // An empty URL clears the subtitles and forgets the downloaded URL.
            this.downloadedSubtitleUrl = "";
            clearSubtitle();
        }
    }

    public void clearSubtitle() {
        subtitleView.clearSubtitle();
        seekSubtitle(-1);
    }

    /**
     * Called from updateProgress with the position in milliseconds to keep subtitles in step with
     * playback.
     */
    private void seekSubtitle(int time) {
        if (subtitleView != null) {
            subtitleView.seekTo(time);
        }
    }

    /**
     * The constructor registers this view, so the owner must call this when done with it.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ControlPlayViewFocus(ControlPlayViewFocusEvent event) {
        AppLog.i(TAG, "ControlPlayViewFocus:" + event.toString());
        // Restores the last focused icon, or falls back to the subtitle icon.
        if (event.isFocus()) {
            //恢复上次获得焦点的图标，否则让字幕图标获取焦点
            if (focusedView != null && focusedView instanceof ImageView) {
                focusedView.requestFocus();
            } else {
                subtitleImage.requestFocus();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ParserSubtitle(SubtitleParsedEvent event) {
        AppLog.i(TAG, "ParserSubtitle");
        // Parsed cues are read from SubtitleParser's shared data, and the current URL is recorded
        // so downloadSubtitle will not fetch it again.
        subtitleView.setData(SubtitleParser.getSubtitleData());
        this.downloadedSubtitleUrl = subtitleUrl;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hidePlayControlView(HidePlayControlEvent event) {
        if (event != null) {
            hideControlView();
        }
    }
}
