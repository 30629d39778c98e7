/*
 * A remote-driven video player widget built on IjkVideoView that plays a stream from a direct line
 * URL or through a P2P cache run by HttpCacheManager, and draws a control bar with seek bar,
 * track, scale, decoder and feedback buttons. Timed work goes through one main-thread Handler
 * whose messages land in dispatchMessage; a 500 ms loop polls the player position into
 * checkProgress. Player callbacks and EventBus events feed setPlayerStatus, which shows or hides
 * loading and resets track state. Callers start playback with playVideoByM3u8 or playVideoByP2p
 * and must call destroy to unregister receivers and EventBus and drop the handler.
 */
package com.brivetor.stv.popvod.view.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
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

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.DeviceUtil;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.QVMProtect;
import com.brivetor.common.util.util.TimeFormatter;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.ThreadPool;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.AudioAdapter;
import com.brivetor.stv.popvod.adapter.FeedbackAdapter;
import com.brivetor.stv.popvod.adapter.ResolutionAdapter;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.ControlPlayViewFocusEvent;
import com.brivetor.stv.popvod.event.HidePlayControlEvent;
import com.brivetor.stv.popvod.event.NetStatusEvent;
import com.brivetor.stv.popvod.event.QueryP2pServerEvent;
import com.brivetor.stv.popvod.event.PopDismissEvent;
import com.brivetor.stv.popvod.event.ClickEpisodesEvent;
import com.brivetor.stv.popvod.event.ClickSubtitleEvent;
import com.brivetor.stv.popvod.event.StreamMsgEvent;
import com.brivetor.stv.popvod.event.SubtitleParsedEvent;
import com.brivetor.stv.popvod.event.TypedInfo;
import com.brivetor.stv.popvod.http.client.HttpCacheManager;
import com.brivetor.stv.popvod.http.client.HttpDownloader;
import com.brivetor.stv.popvod.ui.FeedbackInputActivity;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.LanguageComparator;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.view.BasePopup;
import com.brivetor.stv.popvod.view.EvaluatePopup;
import com.brivetor.stv.popvod.view.FeedbackPopup;
import com.brivetor.stv.popvod.view.SelectAudioPop;
import com.brivetor.stv.popvod.view.SelectMoreVideoPop;
import com.brivetor.stv.popvod.view.SubtitleView;
import com.brivetor.stv.popvod.view.TipPopup;
import com.brivetor.subtitle.SubtitleParser;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

/**
 * The view is its own listener for player callbacks, seek bar changes, focus changes and the
 * audio, feedback and resolution adapters, so every callback below shares the fields of one
 * instance and runs on the main thread, except the track switch runnables.
 */
public class VodIjkVideoView extends RelativeLayout implements View.OnClickListener,View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener, AudioAdapter.OnItemClickListener, FeedbackAdapter.OnItemClickListener, ResolutionAdapter.ResolutionSelectListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * URL actually handed to the player: in P2P mode a local URL built from fileId, otherwise the
     * line URL. START_PLAY_LIVE, MSG_PLAYER_AGAIN and the feedback items reuse it.
     */
    private String videoPath = "";

    private String fileId;

    /**
     * Server last passed to playVideo; switchP2pServer compares list entries against it to skip
     * the server in use, and restartPlayVideo passes it back in.
     */
    private String p2pServer;

    private IjkVideoView videoView;
    private View rootView;
    private View playLayout;
    private View controlLayout;
    private TextView titleView;
    private ImageView centerImageView;
    private TextView playTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private TextView downloadSpeedView;
    private TextView msgTextView;
    private ImageView remindImageView;
    private LinearLayout playCenterLayout;

    /**
     * Position in milliseconds, refreshed by checkProgress on each tick. onPrepared seeks to it
     * when it is between 0 and the duration, so a value set through setCurrentPosition before
     * playback resumes there; MSG_SWITCH_TRACK also seeks back to it.
     */
    private long currentPosition = 0;
    private long duration = 0;

    /**
     * True from a D-pad press on the seek bar until onSeekComplete; while set, checkProgress does
     * not overwrite the position or the bar the user is moving.
     */
    private boolean seeking = false;
    /**
     * Delay after which MSG_PLAYER_CONTROL_TIMEOUT hides the control bar; each delayHideControl
     * call restarts the countdown.
     */
    private int controlHideDelay = 10000; //ms

    //--------控制条上的图标相关
    private ImageView collectionImageView;
    private ImageView moreLineImageView;
    private ImageView proportionImageView;
    private ImageView decodeImageView;
    private ImageView feedbackImageView;
    private ImageView episodesImageView;
    private ImageView subtitleImageView;
    private ImageView moreAudioImageView;
    private ImageView evaluateImageView;
    private ImageView pausePlayImageView;



    private boolean isFavorite = false;

    /**
     * 1 shows the decode_hw icon and 2 the decode_sw icon; initViews picks 2 when
     * DeviceUtil.isSoftDecode is true, and toggleDecode flips between the two.
     */
    private int decodeType = 1;
    /**
     * Cycles 0, 3, 2, 1, 0 in toggleScale; each value pairs with one aspect ratio code for the
     * player and one icon in updateScaleIcon.
     */
    private int scaleMode = 0;
    AnimationDrawable loadingAnimation;
    private SelectMoreVideoPop moreMenuPopup;//更多线路弹窗
    private SelectAudioPop audioTrackPopup;//更多音轨弹窗
    private FeedbackPopup feedbackPopup;//问题反馈弹窗
    private EvaluatePopup evaluatePopup;//精彩点评弹窗

    private SubtitleView subtitleTextView;

    /**
     * While set, MSG_TIMING ticks skip checkProgress, so the finish is reported once; onPrepared
     * clears it for the next video.
     */
    private boolean noSeedComplete = false;//播放到结尾没有结束状态
    /**
     * Position seen on the previous progress tick; an unchanged position while not paused and not
     * in error counts as a stall and brings up loading.
     */
    private long lastPosition;
    /**
     * Set when STATUS_PREROLL_PLAYING is reached; onError uses it to choose between restarting
     * playback and showing a first-attempt error, and switchP2pServer clears it before trying a
     * new server.
     */
    private boolean playSuccess = false;
    /**
     * Set when the handled error arrives during playback while the network is unreachable;
     * handleNetReceive reads it when deciding whether a quick reconnect needs a restart.
     * PREROLL_PLAYING clears it.
     */
    private boolean netBreakRestart = false;
    /**
     * resetTrackState returns these three to 0, 1 and 0; loadTrackInfo refills the first two from
     * the tracks the player has selected.
     */
    private int playVideoTrackIndex = 0;//播放项中的视频轨道index
    private int playAudioTrackIndex = 1;//播放项中的音频轨道index
    private int videoTrackIndex = 0;//更多弹窗中的视频轨道index
    /**
     * True from playVideoBy* until onPrepared, an error, a path error or a disconnect;
     * restartPlayVideo does nothing while it is set, so restarts do not stack on a start still in
     * progress.
     */
    private boolean playPending = false;
    /**
     * Picks the restart path in restartPlayVideo, the more-lines popup built in onClick, and
     * whether destroy stops a P2P session.
     */
    private boolean isP2pMode = false;


    /**
     * Read by toPlayVideo: true reuses the player with changeVideoPath, false opens with
     * setVideoPath and the subtitle URL.
     */
    private boolean useChangePath =false;//是否以切换地址的方式播放
    /**
     * Keeps showLoading from restarting the animation and rescheduling speed updates while loading
     * is already up; hideLoading clears it.
     */
    private boolean loadingShowing = false;//loading框正在显示
    /**
     * Updated by switchP2pServer after each pick and passed back to it by MSG_SWITCH_P2P_SERVER.
     */
    private int p2pServerIndex = 0; //下一个P2P服务器在列表中的索引

    /**
     * Tracks whether the timing loop runs, so onSeekComplete restarts it only after stopTiming.
     */
    private boolean timingActive = true; //是否正在计时

    /**
     * Every constructor ends in the three-argument one, which stores the context before initViews
     * because inflation and resource lookups use mContext.
     */
    public VodIjkVideoView(Context context) {
        this(context,null);
    }

    public VodIjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodIjkVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.mContext = context;
        initViews();
    }

    /**
     * Inflates the layout into this view, wires the player callbacks to this instance, sets the
     * decoder from the device setting and registers with EventBus; the isRegistered check keeps a
     * second registration of the same instance from happening.
     */
    private void initViews() {
        rootView= inflate(mContext, R.layout.view_ijk_player_vod,this);
        playLayout = rootView.findViewById(R.id.vod_play_rl);
        playLayout.setOnClickListener(this);
        controlLayout = rootView.findViewById(R.id.ijk_player_control);
        controlLayout.setOnClickListener(this);
        videoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setmOnBufferingUpdateListener(this);
        videoView.setmOnSeekCompleteListener(this);
        titleView = (TextView) rootView.findViewById(R.id.video_title_tv);
        centerImageView = (ImageView) rootView.findViewById(R.id.center_iv);
        centerImageView.setOnClickListener(this);
        playTimeView  = (TextView) rootView.findViewById(R.id.tv_play_time);
        totalTimeView = (TextView) rootView.findViewById(R.id.tv_total_time);
        progressBar   = (SeekBar) rootView.findViewById(R.id.sb_progress);
        // With no network the bar starts at 1 instead of 0; onProgressChanged leaves the time text
        // alone when the bar is at 1 with no network.
        progressBar.setProgress(GeneralUtils.isNoNetwork() ? 1:0);
        progressBar.setOnFocusChangeListener(this);
        // D-pad left and right on the seek bar: a press marks seeking, shows the direction icon
        // and on repeats moves the bar extra steps; a release schedules MSG_SEEKBAR_PROGRESS 250
        // ms later, and removing it first folds quick presses into one real seek. Returning false
        // lets the SeekBar still move by its own key step.
        progressBar.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                AppLog.i(TAG, "onKey keyCode:" + keyCode + "  event: " + event.getAction());
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    showControlView();
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        handler.removeMessages(MSG_SEEKBAR_PROGRESS);
                        handler.sendEmptyMessageDelayed(MSG_SEEKBAR_PROGRESS, 250);

                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            showSeekIcon(false, false);
                        } else {
                            showSeekIcon(true, false);
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        handler.removeMessages(MSG_SEEKBAR_PROGRESS);
                        seeking = true;
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            showSeekIcon(false, true);
                            // Extra steps fire when repeatCount + 1 is divisible by 2 or 3.
                            // Example: counts 0 to 5 give 1 to 6, and 2, 3, 4 and 6 qualify, so
                            // counts 1, 2, 3 and 5 each add 5 to the bar.
                            if (((event.getRepeatCount() + 1) % 2 == 0) || ((event.getRepeatCount() + 1) % 3 == 0)) {
                                setFastSeekTo(false);
                            }
                        } else {
                            showSeekIcon(true, true);
                            if (((event.getRepeatCount() + 1) % 2 == 0) || ((event.getRepeatCount() + 1) % 3 == 0)) {
                                setFastSeekTo(true);
                            }
                        }
                    }
                }
                return false;
            }
        });
        collectionImageView = (ImageView) rootView.findViewById(R.id.iv_collection);
        proportionImageView = (ImageView) rootView.findViewById(R.id.iv_proportion);
        decodeImageView = (ImageView) rootView.findViewById(R.id.iv_decode);
        feedbackImageView = (ImageView) rootView.findViewById(R.id.iv_feedback);
        episodesImageView = (ImageView) rootView.findViewById(R.id.iv_episodes);
        moreLineImageView = (ImageView) rootView.findViewById(R.id.iv_more_video);
        subtitleImageView = (ImageView) rootView.findViewById(R.id.iv_subtitle);
        moreAudioImageView = (ImageView) rootView.findViewById(R.id.iv_more_audio);
        pausePlayImageView = (ImageView) rootView.findViewById(R.id.iv_pause_play);
        evaluateImageView = (ImageView) rootView.findViewById(R.id.iv_evaluate);
        pausePlayImageView.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        downloadSpeedView = (TextView) rootView.findViewById(R.id.download_speed_tv);
        subtitleTextView = (SubtitleView) rootView.findViewById(R.id.subtitleView);

        remindImageView = (ImageView) rootView.findViewById(R.id.remind_iv);
        if(!DeviceUtil.isSoftDecode()) {
            decodeType = 1;
        }else{
            decodeType = 2;
        }
        videoView.setDecodeType(decodeType);
        updateDecodeIcon();
        playCenterLayout = (LinearLayout) rootView.findViewById(R.id.play_center_ll);
        msgTextView = (TextView) rootView.findViewById(R.id.msg_tv);
        if(GeneralUtils.isNoNetwork()){
            pausePlayImageView.setVisibility(GONE);
        }else{
            pausePlayImageView.setVisibility(VISIBLE);
        }

        bindClickListeners();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Moves the bar 5 steps on the 0 to 500 scale used throughout (position = progress × duration
     * / 500), clamped at both ends. Example: at 498 a right step gives 500, at 3 a left step gives
     * 0.
     */
    private void setFastSeekTo(boolean isRightSeek){
        AppLog.i(TAG, "setFastSeekTo isRight" + isRightSeek);
        int progress = progressBar.getProgress();
        if (isRightSeek) {
            if (progress + 5 <= 500) {
                progressBar.setProgress(progress + 5);
            } else {
                progressBar.setProgress(500);
            }

        } else {
            if (progress - 5 >= 0) {
                progressBar.setProgress(progress - 5);
            } else {
                progressBar.setProgress(0);
            }
        }

    }

    private void bindClickListeners() {
        collectionImageView.setOnClickListener(this);
        proportionImageView.setOnClickListener(this);
        decodeImageView.setOnClickListener(this);
        feedbackImageView.setOnClickListener(this);
        episodesImageView.setOnClickListener(this);
        subtitleImageView.setOnClickListener(this);
        moreLineImageView.setOnClickListener(this);
        moreAudioImageView.setOnClickListener(this);
        evaluateImageView.setOnClickListener(this);

        collectionImageView.setOnFocusChangeListener(this);
        proportionImageView.setOnFocusChangeListener(this);
        decodeImageView.setOnFocusChangeListener(this);
        feedbackImageView.setOnFocusChangeListener(this);
        episodesImageView.setOnFocusChangeListener(this);
        subtitleImageView.setOnFocusChangeListener(this);
        moreLineImageView.setOnFocusChangeListener(this);
        moreAudioImageView.setOnFocusChangeListener(this);
        evaluateImageView.setOnFocusChangeListener(this);
    }

    /**
     * Keeps the decoder icon in step with decodeType after initViews sets it.
     */
    private void updateDecodeIcon() {
        if( 1 == decodeType){
            decodeImageView.setBackgroundResource(R.drawable.decode_hw_selected);
        }else{
            decodeImageView.setBackgroundResource(R.drawable.decode_sw_selected);
        }
    }

    /**
     * Stops the timing loop and clears the time labels, bar and cached position, so the next video
     * starts at 0 unless setCurrentPosition is called afterwards.
     */
    public void resetView(){
        AppLog.i("VodIjkVideoView", "resetView");
        stopTiming();
        playTimeView.setText(mContext.getString(R.string.vod_video_time));
        totalTimeView.setText(mContext.getString(R.string.vod_video_time));
        progressBar.setProgress(GeneralUtils.isNoNetwork() ? 1:0);
        currentPosition = 0L;
    }

    private static final String TAG = "VodIjkVideoView";

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // The buffered percentage is reported all through normal playback, so it is only logged;
        // a stall shows loading through MEDIA_INFO_BUFFERING_START and checkProgress.
        AppLog.i(TAG, "onBufferingUpdate  percent=" + percent);
    }

    /**
     * With a network, a completion more than 180 s before the known duration counts as a failure,
     * not an end. Example: duration 3,600,000 ms, position 3,000,000 ms, gap 600,000 > 180,000, so
     * STATUS_ERROR. Without a network only the disconnect message is shown.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        AppLog.i(TAG, "onCompletion");
        if (NetworkUtil.getNetworkType(mContext) != 0) {
            if (duration != 0 && (duration - currentPosition) > 180 * 1000) {
                setPlayerStatus(STATUS_ERROR);
            } else {
                onPlayFinished();
            }
        } else {
            showMessage(mContext.getString(R.string.msg_network_disconnection));
        }
    }

    /**
     * lastPosition and the track state are reset only when a completion listener is set, so the
     * listener sees a true finish before the next video is chosen.
     */
    private void onPlayFinished() {
        setPlayerStatus(STATUS_PLAYBACK_COMPLETED);
        stopTiming();
        if (playCompleteListener != null) {
            lastPosition = 0;
            playCompleteListener.onPlayComplete(true);
            resetTrackState();
        }
    }

    /**
     * Only the pair what -10000 with extra 0 gets special handling. After a successful start it
     * restarts at once if the network is reachable, otherwise it flags netBreakRestart and checks
     * again after 90 s. Before any success it shows the disconnect or the play-fail message. Every
     * other code goes to STATUS_ERROR.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        AppLog.i(TAG, "onError  what:" + what + "   extra:" + extra);
        if (what == -10000 && extra == 0) {
            if (playSuccess) {
                if(CommonUtils.isNetworkReachable()) {
                    handler.removeMessages(MSG_CHECK_NET_STATUS);
                    restartPlayVideo();
                } else {
                    netBreakRestart = true;
                    showNetDisconnected();
                    handler.removeMessages(MSG_CHECK_NET_STATUS);
                    handler.sendEmptyMessageDelayed(MSG_CHECK_NET_STATUS, 90 * 1000);
                }
            } else if(NetworkUtil.getNetworkType(mContext) == 0){
                showNetDisconnected();
            }else{
                showPlayPathError();
            }
        } else {
            setPlayerStatus(STATUS_ERROR);
        }
        return false;
    }

    public void setPlaySuccess(boolean isPlaySuccess){
        this.playSuccess = isPlaySuccess;
    }

    /**
     * Stops the P2P speed poll and marks the path as failed, which keeps togglePlay from starting
     * and the audio menu closed; clearing playPending lets a later restart run.
     */
    private void showPlayPathError(){
        AppLog.i(TAG,"playPathError");
        handler.removeMessages(MSG_P2P_DOWNLOAD_SPEED);
        playPathError = true;
        playPending = false;
        showMessage(mContext.getString(R.string.msg_play_fail));
    }
    /**
     * True from STATUS_PREPARING until STATUS_PREROLL_PLAYING and after errors; while set,
     * progress ticks neither seek subtitles nor flag stalls.
     */
    private boolean playPathError = false;//播放地址不可用，去下架，已过期等播放地址

    /**
     * Only buffering start and end change the status; every other info code is logged and ignored.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        AppLog.i(TAG, "onInfo  what:" + what + "   extra:" + extra);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                AppLog.i(TAG, "MEDIA_INFO_BUFFERING_START");
                setPlayerStatus(STATUS_BUFFERING);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                AppLog.i(TAG, "MEDIA_INFO_BUFFERING_END");
                setPlayerStatus(STATUS_PLAYING);
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Cancels the pending P2P speed poll, retries and net checks, then starts playback and
     * restores the position. If the bar was moved during preparation, the position comes from it.
     * Example: duration 1,000,000 ms and progress 250 give (1,000,000 / 500) × 250 = 500,000 ms.
     * Afterwards it schedules the subtitle download in 5 s, reapplies the saved audio track and
     * refreshes the more-lines popup if a line was switched by hand.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        AppLog.i(TAG, "onPrepared");
        handler.removeMessages(MSG_P2P_DOWNLOAD_SPEED);
        handler.removeMessages(MSG_PLAYER_AGAIN);
        handler.removeMessages(MSG_CHECK_NET_STATUS);
        start();
        noSeedComplete = false;
        noNetFlag = false;
        playPending = false;
        duration = videoView.getDuration();
        AppLog.i(TAG, "getDuration:" + duration + "  currentPosition:" + currentPosition);
        if (duration > 0) {
            totalTimeView.setText(TimeFormatter.formatTime(duration / 1000));
            AppLog.i(TAG,"isSeekBar:" + isSeekBarDragged);
            if(isSeekBarDragged){
                currentPosition = (duration / 500) * progressBar.getProgress();
            }
            if (currentPosition > 0 && currentPosition < duration) {
                videoView.seekTo((int) currentPosition);
                seekSubtitle((int)currentPosition);
                // Example: 500,000 ms of 1,000,000 ms gives 250 on the bar; a result of 0 or 1
                // resets the bar to its start value.
                int progressInfo = (int) ((currentPosition * 500 / duration));
                AppLog.i("VodIjkVideoView", "progressInfo:" + progressInfo);
                if (progressInfo > 1 && progressInfo <= 500) {
                    progressBar.setProgress(progressInfo);
                } else {
                    progressBar.setProgress(GeneralUtils.isNoNetwork()?1:0);
                }
            }
        }
        // PREROLL_PLAYING clears the error and pause flags and sets playSuccess, so from here on
        // the handled error restarts playback instead of showing a message.
        setPlayerStatus(STATUS_PREROLL_PLAYING);
        startTiming();
        handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_SUBTITLE, 5 * 1000);
        //播放保存有音轨的音轨
        playSaveAudioTrack();
        if(moreMenuPopup!=null && moreMenuPopup.manualSwitch){
            showMoreMenu(true);
        }
        isSeekBarDragged = false;
    }

    private boolean isSeekBarDragged = false;//拖动视频进度条
    /**
     * popAudioTrackIndex is a row in the sorted audio list of the first video group, not a player
     * track index; the row's getIndex gives the index passed to playAudioTrack. A value of -1, or
     * a row past the list end, plays nothing.
     */
    private void playSaveAudioTrack(){
        if(popAudioTrackIndex >= 0) {
            AppLog.i(TAG, "playSaveAudioTrack popIndex=" + popAudioTrackIndex);
            if (videoTrackGroups == null || videoTrackGroups.size() == 0) {
                loadTrackInfo();
            }
            if (videoTrackGroups != null && videoTrackGroups.size() > 0) {
                ArrayList<tv.danmaku.ijk.media.widget.media.track.AudioTrackInfo> audioTrackList = videoTrackGroups.get(0).getAudioTracks();
                if (audioTrackList != null && audioTrackList.size() > popAudioTrackIndex) {
                    AppLog.i(TAG, "onPrepared play save trackIndex=" + audioTrackList.get(popAudioTrackIndex).getIndex());
                    playAudioTrack(audioTrackList.get(popAudioTrackIndex).getIndex(), popAudioTrackIndex);
                }
            }
        }
    }

    /**
     * Groups the player's tracks: each video track starts a group holding the audio tracks that
     * directly follow it, and audio tracks not right after a video track are skipped. Example:
     * types V, A, A, V, A give groups 0 with audio 1 and 2, and 3 with audio 4. Sorting by
     * LanguageComparator means list rows differ from player indices. No tracks sets the groups to
     * null; a null player changes nothing.
     */
    private void loadTrackInfo() {
        AppLog.i("VodIjkVideoView", "selectMoreTrack");
        if (videoView.getIjkMediaPlayer() != null) {
            trackInfos = videoView.getIjkMediaPlayer().getTrackInfo();
            if (null != trackInfos && trackInfos.length > 0) {
                // 1：视频轨道，2：音频轨道
                playVideoTrackIndex = videoView.getIjkMediaPlayer().getSelectedTrack(IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO);
                playAudioTrackIndex = videoView.getIjkMediaPlayer().getSelectedTrack(IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                AppLog.i("VodIjkVideoView", "selectMoreTrack default videoTrack=" + playVideoTrackIndex + "  default audioTrack=" + playAudioTrackIndex);
                videoTrackGroups = new ArrayList<tv.danmaku.ijk.media.widget.media.track.VideoTrackInfo>();
                int i = 0;
                while (i < trackInfos.length) {
                    if(IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO == trackInfos[i].getTrackType()) {
                        AppLog.i("VodIjkVideoView", " video TrackInfo:  " + trackInfos[i]);
                        tv.danmaku.ijk.media.widget.media.track.VideoTrackInfo videoTrackBean = new tv.danmaku.ijk.media.widget.media.track.VideoTrackInfo();
                        videoTrackBean.setIndex(i);
                        // The group label is the last comma-separated part of the inline info, or
                        // the whole string when it has no comma.
                        String title = trackInfos[i].getInfoInline();
                        if (!TextUtils.isEmpty(title)) {
                            String[] videoInfo = title.split(",");
                            if (null != videoInfo && videoInfo.length > 0) {
                                title = videoInfo[videoInfo.length - 1];
                            }
                        }
                        videoTrackBean.setInfo(title);
                        i++;
                        ArrayList<tv.danmaku.ijk.media.widget.media.track.AudioTrackInfo> audioTrackList = new ArrayList<tv.danmaku.ijk.media.widget.media.track.AudioTrackInfo>();
                        while (i < trackInfos.length && IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO == trackInfos[i].getTrackType()) {
                            tv.danmaku.ijk.media.widget.media.track.AudioTrackInfo audioTrackBean = new tv.danmaku.ijk.media.widget.media.track.AudioTrackInfo();
                            audioTrackBean.setIndex(i);
                            audioTrackBean.setLanguage(trackInfos[i].getLanguage());
                            audioTrackList.add(audioTrackBean);
                            AppLog.i(TAG, "AudioTrackBean:" + audioTrackBean.toString());
                            i++;
                        }
                        Collections.sort(audioTrackList, new LanguageComparator());
                        videoTrackBean.setAudioTracks(audioTrackList);
                        videoTrackGroups.add(videoTrackBean);
                    }else{
                        i++;
                    }
                }
            } else {
                videoTrackGroups = null;
                videoTrackIndex = 0;
            }
        }
    }

    /**
     * If the player is neither playing nor completed, the seek ends in the pause state, and
     * showPauseStatus also sets pauseByUser. Otherwise playback resumes and the timing loop is
     * restarted only if it was stopped.
     */
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        AppLog.i(TAG, "onSeekComplete");
        seeking = false;

        if (!videoView.isPlaying() && videoView.getmCurrentState() != IjkVideoView.STATE_PLAYBACK_COMPLETED) {
            showPauseStatus();
        } else {
            videoView.start();
            setPlayerStatus(STATUS_PLAYING);
            if(!timingActive){
                startTiming();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        AppLog.i(TAG, "onVideoSizeChanged");
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * Also true in the player's paused state, so getNetStatus treats a paused video as active.
     */
    private boolean isPlayingOrBuffering(){
        return isPlaying() || videoView.getmCurrentState() == IjkVideoView.STATE_PLAYING || videoView.getmCurrentState() == IjkVideoView.STATE_PAUSED;
    }

    /**
     * playVideo must run before toPlayVideo: it stores the parameters, releases the old player and
     * enters PREPARING, and calling it after opening the path would release the new player.
     */
    @QVMProtect
    public void playVideoByM3u8(String lineTwoUrl, String fileId, boolean useChangePath, String defaultP2pServer, String subtitleUrl) {
        AppLog.i(TAG,"playVideoByM3u8");
        videoPath = lineTwoUrl;
        isP2pMode = false;
        playPending = true;
        stopTiming();
        this.playVideo(lineTwoUrl, fileId, useChangePath, defaultP2pServer,subtitleUrl);
        toPlayVideo(videoPath,subtitleUrl);
    }

    /**
     * Does not open the player: it starts a P2P session for fileId on AppConfig.lastPlayUrl when
     * set, otherwise on the given server, and the player opens when a StreamMsgEvent with
     * MSG_START_PLAY_LIVE arrives. A download-speed request is scheduled 40 s out; onPrepared
     * cancels it.
     */
    @QVMProtect
    public void playVideoByP2p(String lineTwoUrl, String fileId, boolean useChangePath, String defaultP2pServer, String subtitleUrl) {
        AppLog.i(TAG,"playVideoByP2p");
        videoPath = "http://127.0.0.1:9908/"+fileId+".ts";
        isP2pMode = true;
        playPending = true;
        stopTiming();
        String p2pServer = defaultP2pServer;
        if(!TextUtils.isEmpty(AppConfig.lastPlayUrl)){
            AppLog.i(TAG, "user last p2p server:  " + AppConfig.lastPlayUrl);
            p2pServer = AppConfig.lastPlayUrl;
        }
        playVideo(lineTwoUrl,fileId,useChangePath,p2pServer,subtitleUrl);

        HttpCacheManager.getInstance().startP2p(fileId, p2pServer);

        handler.removeMessages(MSG_P2P_DOWNLOAD_SPEED);
        handler.sendEmptyMessageDelayed(MSG_P2P_DOWNLOAD_SPEED,40000);
    }

    /**
     * A no-op while playPending is set. In P2P mode the old session for fileId is stopped before a
     * new one starts, and useChangePath is passed as false so the restart opens a fresh path.
     */
    @QVMProtect
    private void restartPlayVideo() {
        if(!playPending) {
            AppLog.i(TAG,"restartPlayVideo");
            hideLoading();
            if(isP2pMode){
                if(!TextUtils.isEmpty(fileId)){
                    HttpCacheManager.getInstance().stopP2p(fileId);
                }
                playVideoByP2p(lineTwoUrl,fileId,false,p2pServer,subtitleUrl);
            }else{
                playVideoByM3u8(lineTwoUrl,fileId,false,p2pServer,subtitleUrl);
            }
        }
    }

    /**
     * An empty subtitle URL is passed as "", any other is trimmed; changeVideoPath takes no
     * subtitle.
     */
    @QVMProtect
    private void toPlayVideo(String videoPath, String subtitleUrl){
        AppLog.i(TAG,"toPlayVideo isChangeVideoPath:"+useChangePath);
        if (useChangePath) {
            videoView.changeVideoPath(videoPath);
        } else {
            videoView.setVideoPath(videoPath,TextUtils.isEmpty(subtitleUrl)?"":subtitleUrl.trim());
        }
    }

    /**
     * Stores every argument for later restarts, server switches and subtitle downloads, releases
     * the current player, cancels the pending replay and enters PREPARING.
     */
    @QVMProtect
    public void playVideo(String lineTwoUrl, String fileId, boolean useChangePath, String p2pServer, String subtitleUrl) {
        this.useChangePath = useChangePath;
        this.subtitleUrl = subtitleUrl;
        this.lineTwoUrl = lineTwoUrl;
        this.fileId = fileId;
        this.p2pServer = p2pServer;
        AppLog.i(TAG,"playVideo=   lineTwoUrl:" + lineTwoUrl + "  fileId:" + fileId + "   p2pServer:" + p2pServer +"  subtitleUrl:" +subtitleUrl);
        if(videoView != null){
            release();
        }
        handler.removeMessages(MSG_PLAYER_AGAIN);
        setPlayerStatus(STATUS_PREPARING);
    }

    /**
     * If the user paused and the path has not failed, the pause icon is shown instead. Otherwise,
     * once until hideLoading, the message panel is hidden, the loading animation is read back from
     * the new background and started, and speed updates begin every 500 ms.
     */
    public void showLoading() {
        if(pauseByUser && !playPathError){
            //用户暂停时显示暂停图标，不显示loading
            showPauseStatus();
        }else if(!loadingShowing) {
            AppLog.i(TAG,"showLoading");
            loadingShowing = true;
            playCenterLayout.setVisibility(GONE);
            if (centerImageView.getVisibility() == View.VISIBLE && loadingAnimation != null) {
                loadingAnimation.stop();
            }
            centerImageView.setVisibility(View.VISIBLE);
            centerImageView.setBackgroundResource(R.drawable.loading);
            loadingAnimation = (AnimationDrawable) centerImageView.getBackground();
            loadingAnimation.start();
            downloadSpeedView.setVisibility(View.VISIBLE);
            handler.removeMessages(MSG_UPDATE_SPEED);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_SPEED, 500);
        }
    }

    /**
     * The play-completed text is always shown, with the smile image, and also stops the net check
     * and timing. Any other message is shown only when the panel is hidden or already holds the
     * same text, so a visible message is not replaced by a different one.
     */
    public void showMessage(String errorMsg) {
        if(mContext.getString(R.string.play_completed).equals(errorMsg)){
            AppLog.i(TAG, "show play completed");
            hideLoading();
            playCenterLayout.setVisibility(VISIBLE);
            remindImageView.setBackgroundResource(R.drawable.bg_smile);
            msgTextView.setText(errorMsg);
            handler.removeMessages(MSG_CHECK_NET_STATUS);
            handler.removeMessages(MSG_TIMING);
        }else if(playCenterLayout.getVisibility()!=VISIBLE || msgTextView.getText().toString().equals(errorMsg)) {
            hideLoading();
            playCenterLayout.setVisibility(VISIBLE);
            remindImageView.setBackgroundResource(R.drawable.bg_net_break);
            msgTextView.setText(errorMsg);
        }
    }

    /**
     * Also hides the message panel, so any call here removes a shown message too.
     */
    public void hideLoading() {
        AppLog.i(TAG,"hideLoading");
        loadingShowing = false;
        handler.removeMessages(MSG_UPDATE_SPEED);
        downloadSpeedView.setVisibility(GONE);
        if(loadingAnimation!=null) {
            loadingAnimation.stop();
        }
        centerImageView.setVisibility(View.GONE);
        playCenterLayout.setVisibility(GONE);
    }

    /**
     * Lets checkProgress hide the seek icon as soon as the position moves again.
     */
    private boolean seekIconShown;
    /**
     * Clears loading first so the arrow takes the center image. When hiding after a failed path,
     * loading is shown in place of the arrow.
     */
    public void showSeekIcon(boolean isRightSeek, boolean isShow) {
        hideLoading();
        seekIconShown = isShow;
        if (isShow) {
            centerImageView.setVisibility(View.VISIBLE);
            if (isRightSeek) {
                centerImageView.setBackgroundResource(R.drawable.seek_right);
            } else {
                centerImageView.setBackgroundResource(R.drawable.seek_left);
            }
        } else {
            if(playPathError){
                showLoading();
            }else {
                centerImageView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Restarts the hide countdown on every call; the seek bar takes focus only when the bar was
     * hidden.
     */
    public void showControlView() {
        AppLog.i(TAG, "showControlView");
        delayHideControl(); //更新隐藏控制页的时间计时
        if (controlLayout.getVisibility() != View.VISIBLE) {
            controlLayout.setVisibility(VISIBLE);
            focusProgressBar();
        }
    }

    /**
     * Also dismisses the focus tip, which would otherwise stay over the hidden bar.
     */
    public void hideControlView() {
        AppLog.i(TAG, "hideControlView");
        if (controlLayout.getVisibility() == VISIBLE) {
            controlLayout.setVisibility(GONE);
            if(tipPopup!=null) {
                tipPopup.dismiss();
            }
        }
    }

    public boolean isControlViewShowing() {
        return controlLayout.getVisibility() == VISIBLE;
    }

    /**
     * Status codes for setPlayerStatus; there is no 3, and any value not listed falls to the
     * default case and does nothing.
     */
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PLAYBACK_COMPLETED = 4;
    public static final int STATUS_PREROLL_PLAYING = 5;
    public static final int STATUS_BUFFERING = 6;
    public static final int STATUS_ERROR = -1;
    /**
     * ERROR shows loading, not a message, and starts a connectivity check. PREPARING sets
     * playPathError, which stays set until PREROLL_PLAYING, so stall detection is off during
     * preparation; it shows the bar unless a popup is open or the decoder switch is hidden, and
     * keeps parsed subtitles only when the URL is the one already parsed.
     */
    public void setPlayerStatus(int status) {
        AppLog.i(TAG, "setPlayerStatus:" + status);
        switch (status) {
            case STATUS_ERROR:
                AppLog.i(TAG, "STATUS_ERROR");
                handler.removeMessages(MSG_P2P_DOWNLOAD_SPEED);
                playPathError = true;
                playPending = false;
                showLoading();
                checkNetStatus();
                break;
            case STATUS_PREPARING:
                isSeekBarDragged = false;
                playPathError = true;
                handler.removeMessages(MSG_DOWNLOAD_SUBTITLE);
                handler.removeMessages(MSG_CHECK_NET_STATUS);
                showLoading();
                if (!BasePopup.popupShowing && !encoderSwitchHidden) {
                    showControlView();
                }
                resetTrackState();

                if(!TextUtils.isEmpty(subtitleUrl) && subtitleUrl.equals(currentSubtitleUrl)){
                    seekSubtitle(-1);//字幕未变化时只重置字幕位置
                }else {
                    clearSubtitle();
                }
                break;
            case STATUS_PLAYING:
                hideLoading();
                break;
            case STATUS_PREROLL_PLAYING:
                playPathError = false;
                pauseByUser = false;
                playSuccess = true;
                netBreakRestart = false;
                hideLoading();
                break;
            case STATUS_BUFFERING:
                showLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Drops the cached groups so the next menu or saved-track lookup reloads tracks from the new
     * stream.
     */
    private void resetTrackState() {
        videoTrackGroups = null;
        playAudioTrackIndex = 1;
        playVideoTrackIndex = 0;
        videoTrackIndex = 0;
    }


    /**
     * Returns the value cached on the last tick or set by the caller, not a live query of the
     * player.
     */
    public int getCurrentPosition() {
        return (int) this.currentPosition;
    }

    /**
     * Called before playback starts, it sets where onPrepared seeks.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        AppLog.i(TAG, "setCurrentPosition:" + currentPosition);
    }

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
     * Clears every handler message and the timing loop before stopping the player.
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        videoView.stopPlayback();
    }

    /**
     * Releases the player with true and ends the native profile.
     */
    public void release() {
        videoView.release(true);
        IjkMediaPlayer.native_profileEnd();
    }

    //拖动进度条
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        isSeekBarDragged = true;
        if(!GeneralUtils.isNoNetwork() || seekBar.getProgress()!=1) {
            String time = TimeFormatter.formatTime(seekBar.getProgress() * duration / 500000);
            playTimeView.setText(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * A touch drag seeks 1 s after release; a new release within that second replaces the pending
     * seek.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeMessages(MSG_SEEKBAR_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_SEEKBAR_PROGRESS, 1000);
    }

    /**
     * START_PLAY_LIVE opens the player now; START_PLAY_LIVE_FAILED is delayed by event.delay and
     * then leads to a restart 10 s later through dispatchMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void streamMsgEvent(StreamMsgEvent event){
        if(event != null && handler != null) {
            if (event.code == MSG_START_PLAY_LIVE) {
                handler.sendEmptyMessage(MSG_START_PLAY_LIVE);
            } else if (event.code == MSG_START_PLAY_LIVE_FAILED) {
                handler.sendEmptyMessageDelayed(MSG_START_PLAY_LIVE_FAILED, event.delay);
            }
        }
    }


    //-------------处理更新进度相关
    public static final int MSG_START_PLAY_LIVE = 48;
    public static final int MSG_START_PLAY_LIVE_FAILED = 54;
    /**
     * Local what codes routed by dispatchMessage; they must differ from one another and from the
     * two stream codes above that StreamMsgEvent carries.
     */
    public static final int MSG_TIMING = 61697;
    public static final int MSG_PLAYER_CONTROL_TIMEOUT = 61698;
    public static final int MSG_PLAYER_AGAIN = 61713;
    public static final int MSG_UPDATE_SPEED = 61714;
    public static final int MSG_CHECK_NET_STATUS = 61715;
    public static final int MSG_SWITCH_TRACK = 61716;
    public static final int MSG_DOWNLOAD_SUBTITLE = 61717;
    public static final int MSG_PULL_P2P_RESTART_PLAY = 61718;
    public static final int MSG_SEEKBAR_PROGRESS = 61719;
    public static final int MSG_P2P_DOWNLOAD_SPEED = 61720;
    public static final int MSG_SWITCH_P2P_SERVER = 61721;
    public static final int MSG_NET_LOST = 61728;

    /**
     * Bound to the looper of the thread that builds the view. destroy sets it to null, and methods
     * that check for null stop scheduling afterwards.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VodIjkVideoView.this.dispatchMessage(msg.what);
        }
    };

    /**
     * Device-wide received byte count from TrafficStats and the time of the last speed sample.
     */
    private long lastRxBytes = 0;
    private long lastSpeedTime = 0;
    /**
     * Set when checkProgress sees a stall; the next moving tick hides loading and clears it, and
     * while it is set getNetStatus leaves loading up.
     */
    private boolean showLowNetReminder = false;//允许显示网络差提示

    /**
     * Sends MSG_TIMING and reposts itself every 500 ms; startTiming removes it before posting, so
     * only one loop runs.
     */
    Runnable timingRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = MSG_TIMING;
            if (handler != null) {
                handler.sendMessage(msg);
                handler.postDelayed(timingRunnable, 500);
            }
        }
    };

    private boolean pauseByUser = false; //用户手动点击暂停

    /**
     * Receives connectivity broadcasts once registerNetReceiver is called and passes whether a
     * network type is present.
     */
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleNetReceive(NetworkUtil.getNetworkType(mContext) != 0);
        }
    };
    private boolean receiverRegistered = false;
    /**
     * The first broadcast after registration reports the current state, as connectivity broadcasts
     * are sticky, so only that first event with no network shows the disconnect message directly.
     */
    private boolean firstNetEvent = true;

    private boolean netBroken = false;
    /**
     * Time of the last loss, used by handleNetReceive to tell a short drop from a long one.
     */
    private long netLostTime = 0;

    private OnFavClickListener favListener = null;
    private OnPlayCompleteListener playCompleteListener = null;
    /**
     * Set when a no-network status arrives while nothing plays; getNetStatus restarts when a
     * network-ok status comes more than 60 s after noNetTime. onPrepared clears it.
     */
    private boolean noNetFlag = false;
    private long noNetTime = 0;
    private Context mContext;

    /**
     * Runs every handler message on the main thread.
     */
    private void dispatchMessage(int msgWhat) {
        switch (msgWhat) {
            case MSG_START_PLAY_LIVE:
                AppLog.i(TAG, "START_PLAY_LIVE");
                toPlayVideo(videoPath, subtitleUrl);
                break;
            case MSG_START_PLAY_LIVE_FAILED:
                AppLog.i(TAG, "START_PLAY_LIVE_FAILED\uff1a");
                // Waits 10 s, then MSG_PULL_P2P_RESTART_PLAY clears playPending so
                // restartPlayVideo can start again.
                handler.sendEmptyMessageDelayed(MSG_PULL_P2P_RESTART_PLAY, 10000);
                break;
            case MSG_TIMING:
                if (!noSeedComplete) {
                    checkProgress();
                }
                break;
            case MSG_PLAYER_CONTROL_TIMEOUT:
                hideControlView();
                break;
            case MSG_PLAYER_AGAIN:
                AppLog.i(TAG, "MSG_PLAYER_AGAIN");
                if(NetworkUtil.getNetworkType(mContext) != 0) {
                    rePlayVideo(videoPath,false);
                }
                break;
            case MSG_UPDATE_SPEED:
                updateDownloadSpeed(true);
                break;
            case MSG_CHECK_NET_STATUS:
                if(NetworkUtil.getNetworkType(mContext) != 0) {
                    checkNetStatus();
                }
                // Drops any other queued check so one message leads to one connectivity check.
                handler.removeMessages(MSG_CHECK_NET_STATUS);
                break;
            case MSG_SWITCH_TRACK:
                AppLog.i("VodIjkVideoView", "MSG_SWITCH_TRACK");
                // Sent from the worker thread after selectTrack; the seek here runs on the main
                // thread and keeps the position after the switch.
                videoView.seekTo((int) currentPosition);//切换轨道后重新seekTo当前位置
                break;
            case MSG_DOWNLOAD_SUBTITLE:
                downloadSubtitle(subtitleUrl,false);
                break;
            case MSG_PULL_P2P_RESTART_PLAY:
                AppLog.i(TAG, "MSG_PULL_P2P_RESTART_PLAY");
                playPending = false;
                if(NetworkUtil.getNetworkType(mContext) != 0) {
                    restartPlayVideo();
                }
                break;
            case MSG_SEEKBAR_PROGRESS:
                seekToProgress();
                break;
            case MSG_P2P_DOWNLOAD_SPEED:
                AppLog.i("VodIjkVideoView", "MSG_P2P_DOWNLOAD_SPEED");
                if (NetworkUtil.getNetworkType(mContext) != 0) {
                    HttpCacheManager.getInstance().requestDownloadSpeed(this.fileId,handler);
                }else{
                    showNetDisconnected();
                }
                break;
            case MSG_SWITCH_P2P_SERVER:
                AppLog.i("VodIjkVideoView", "MSG_SWITCH_P2P_SERVER");
                // With no known servers, a QueryP2pServerEvent asks for a list instead of
                // switching.
                if(AppConfig.p2pServers!=null && AppConfig.p2pServers.size()>0){
                    switchP2pServer(AppConfig.p2pServers, p2pServerIndex);
                }else{
                    EventBus.getDefault().post(new QueryP2pServerEvent());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the next P2P server from the list in rotation; the list must not be empty. If the
     * entry at index is the server in use, it skips to the next one, wrapping to 0. An
     * out-of-range index also restarts at 0. Example: servers [A, B, C], current A, index 0 plays
     * B and leaves p2pServerIndex at 1.
     */
    public void switchP2pServer(ArrayList<String> p2pServers, int index) {
        // Clearing playSuccess makes an error on the new server take the first-attempt branch of
        // onError instead of restarting.
        playSuccess = false;
        if (index >= 0 && index < p2pServers.size()) {
            if (!p2pServers.get(index).equals(p2pServer)) {
                playVideoByP2p(lineTwoUrl, fileId, useChangePath, p2pServers.get(index),subtitleUrl);
                p2pServerIndex = index + 1;
            } else {
                p2pServerIndex = index + 1;
                if (p2pServerIndex > p2pServers.size() - 1) {
                    p2pServerIndex = 0;
                }
                playVideoByP2p(lineTwoUrl, fileId, useChangePath, p2pServers.get(p2pServerIndex), subtitleUrl);
            }
        } else {
            p2pServerIndex = 0;
            playVideoByP2p(lineTwoUrl, fileId, useChangePath, p2pServers.get(p2pServerIndex), subtitleUrl);
        }
    }

    /**
     * Speed in KB/s is the byte delta × 1000 / the millisecond delta / 1024. Example: 2,097,152
     * bytes in 500 ms give 4096 KB/s, shown as 4MB/s after integer division. The first sample
     * shows 0KB/s; with playing true it reschedules itself every 500 ms. It returns the text it
     * set.
     */
    public String updateDownloadSpeed(boolean playing) {
        String downloadSpeed = "0KB/s";
        long nowRxBytes = TrafficStats.getTotalRxBytes();
        long nowTime = System.currentTimeMillis();
        if (nowRxBytes == TrafficStats.UNSUPPORTED) {
            downloadSpeedView.setVisibility(GONE);
        } else {
            if(playing){
                downloadSpeedView.setVisibility(VISIBLE);
            }else{
                downloadSpeedView.setVisibility(GONE);
            }
            if (lastSpeedTime == 0) {
                downloadSpeedView.setText("0KB/s");
            } else {
                long speed = ((nowRxBytes - lastRxBytes) * 1000 / (nowTime - lastSpeedTime)) / 1024;
                if (speed >= 1024) {
                    downloadSpeedView.setText((speed / 1024) + "MB/s");
                    downloadSpeed = (speed / 1024) + "MB/s";
                } else {
                    downloadSpeedView.setText(speed + "KB/s");
                    downloadSpeed = speed + "KB/s";
                }
            }
        }
        lastSpeedTime = nowTime;
        lastRxBytes = nowRxBytes;
        handler.removeMessages(MSG_UPDATE_SPEED);
        if(playing) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_SPEED, 500);
        }
        return downloadSpeed;
    }

    /**
     * Stops timing, releases the player and opens videoPath again; MSG_PLAYER_AGAIN calls it with
     * false so the stored subtitle URL is passed to setVideoPath.
     */
    public void rePlayVideo(String videoPath,boolean isChangeVideoPath){
        AppLog.i(TAG,"rePlayVideo:  "+videoPath+"  isChangeVideoPath:"+isChangeVideoPath);
        stopTiming();
        this.videoPath = videoPath;
        if (videoView != null) {
            release();
        }
        handler.removeMessages(MSG_CHECK_NET_STATUS);
        if (isChangeVideoPath) {
            videoView.changeVideoPath(videoPath);
            AppLog.i("VodIjkVideoView","changeVideoPath");
        } else {
            videoView.setVideoPath(videoPath,subtitleUrl);
            AppLog.i("VodIjkVideoView","setVideoPath");
        }
    }

    /**
     * Skipped while seeking. The formatted time must have three colon fields of at most two
     * characters, as split[2] requires, and a tens-of-seconds digit of at most 6; otherwise the
     * display resets to 00:00:00. A moving position updates the text, subtitles and, with the bar
     * hidden, the bar; an unchanged one counts as a stall.
     */
    private void checkProgress() {
        if (!seeking) {
            currentPosition = videoView.getCurrentPosition();
            if (currentPosition > 0) {
                String time = TimeFormatter.formatTime(currentPosition / 1000);
                String []split = time.split(":");
                int secondsTens = Integer.parseInt(time.substring(time.length() - 2, time.length() - 1));
                if (secondsTens <= 6 && split[0].length()<=2 && split[1].length()<=2 && split[2].length() <=2) {
                    if (duration <= 0) {
                        duration = videoView.getDuration();
                    }
                    if (duration > 0) {
                        //当前播放位置超过总时长5分钟以上，视为播放结束
                        if (currentPosition > duration + 5 * 60 * 1000) {
                            AppLog.i("VodIjkVideoView", " no seed complete msg");
                            noSeedComplete = true;
                            onPlayFinished();
                        } else if (currentPosition != lastPosition) {//播放进度有变化
                            if (seekIconShown && centerImageView.getVisibility() == View.VISIBLE) {
                                centerImageView.setVisibility(View.GONE);//隐藏快进快退图标
                            }
                            if(showLowNetReminder){
                                hideLoading();//隐藏网络差时显示的loading
                            }
                            showLowNetReminder = false;
                            if (!seeking) {
                                playTimeView.setText(time);
                            }
                            if (!playPathError) {
                                seekSubtitle((int) currentPosition);
                            }
                            int progressInfo = (int) ((currentPosition * 500 / duration));
                            // The bar follows playback only while the control bar is hidden, so it
                            // does not move under a user working the visible bar.
                            if (controlLayout.getVisibility() != VISIBLE) {
                                if (progressInfo > 1 && progressInfo <= 500) {
                                    progressBar.setProgress(progressInfo);
                                } else if (progressInfo > 500) {
                                    progressBar.setProgress(500);
                                } else {
                                    progressBar.setProgress(GeneralUtils.isNoNetwork()?1:0);
                                }
                            }
                            lastPosition = currentPosition;
                        }else if(!playPathError && !pauseByUser) {
                            showLowNetReminder = true;
                            //播放进度没变，一直展示loading
                            showLoading();
                        }
                    }
                } else {
                    playTimeView.setText("00:00:00");
                    currentPosition = 0;
                    progressBar.setProgress(GeneralUtils.isNoNetwork()?1:0);
                }
            } else {
                playTimeView.setText(mContext.getString(R.string.vod_video_time));
                progressBar.setProgress(GeneralUtils.isNoNetwork()?1:0);
            }

        }
    }

    /**
     * Sets the flag and restarts the 500 ms loop, removing any earlier copy of the runnable first.
     */
    public void startTiming() {
        AppLog.i("VodIjkVideoView", "start timing");
        if (handler != null) {
            timingActive = true;
            handler.removeCallbacks(timingRunnable);
            handler.post(timingRunnable);
        }
    }

    /**
     * Removes both the queued tick and the runnable, so no further MSG_TIMING arrives until
     * startTiming.
     */
    public void stopTiming() {
        if(handler!=null) {
            timingActive = false;
            handler.removeMessages(MSG_TIMING);
            handler.removeCallbacks(timingRunnable);
        }
    }

    /**
     * Cancels and reschedules the hide message, so every user action keeps the bar up for
     * controlHideDelay.
     */
    protected void delayHideControl() {
        handler.removeMessages(MSG_PLAYER_CONTROL_TIMEOUT);//控制条在控制时，隐藏控制条的时间延长
        handler.sendEmptyMessageDelayed(MSG_PLAYER_CONTROL_TIMEOUT, controlHideDelay);
    }

    /**
     * Pausing shows the pause icon and sets pauseByUser. Resuming clears pauseByUser but starts
     * the player only when the path has not failed.
     */
    public void togglePlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
            showPauseStatus();
            if (controlLayout.getVisibility() != VISIBLE) {
                showControlView();
            }
        } else {
            pauseByUser = false;
            if (!playPathError) {
                start();
                hideLoading();
            }
            delayHideControl();
        }
    }

    private void showPauseStatus() {
        AppLog.i(TAG, "showPauseStatus");
        hideLoading();
        centerImageView.setVisibility(View.VISIBLE);
        centerImageView.setBackgroundResource(R.drawable.pause_selected);
        pauseByUser = true;
    }

    public boolean isPauseByUser() {
        return pauseByUser;
    }

    public void focusProgressBar() {
        progressBar.requestFocus();
    }

    /**
     * Example: progress 125 and duration 2,000,000 ms seek to 125 × 2,000,000 / 500 = 500,000 ms.
     */
    public void seekToProgress(){
        int seek = progressBar.getProgress();
        videoView.seekTo((int)((seek * duration / 500 )));
    }

    /**
     * Feedback row 4 opens FeedbackInputActivity with the play URL; any other row posts a
     * TypedInfo with the row as type, the URL as content and, when the list has that row, its text
     * as name.
     */
    @Override
    public void onItemClick(int pos) {
        if(feedbackPopup!=null){
            feedbackPopup.dismiss();
        }
        if (pos == 4) {
            Intent intent = new Intent(mContext, FeedbackInputActivity.class);
            intent.putExtra("playUrl", videoPath);
            mContext.startActivity(intent);
        } else {
            TypedInfo typedInfo = new TypedInfo();
            typedInfo.type = pos;
            typedInfo.content = videoPath;
            if (feedbackItems != null && feedbackItems.size() > pos) {
                typedInfo.name = feedbackItems.get(pos);
            }
            EventBus.getDefault().post(typedInfo);
        }
    }

    /**
     * Every click restarts the hide countdown. The pause and play icon is chosen from the state
     * before togglePlay changes it.
     */
    @Override
    public void onClick(View v){
        AppLog.i(TAG, "onClick:" + v);
        delayHideControl();//更新隐藏控制页的时间计时
        switch (v.getId()){
            case R.id.iv_pause_play:
                if (videoView.isPlaying()) {
                    pausePlayImageView.setBackgroundResource(R.drawable.bg_pause_selected);
                } else {
                    pausePlayImageView.setBackgroundResource(R.drawable.bg_play_selected);
                }
                togglePlay();
                break;
            case R.id.iv_collection:
                if (favListener != null) {
                    favListener.onFavClick(isFavorite);
                }
                break;
            case R.id.iv_proportion:
                toggleScale();
                break;
            case R.id.iv_episodes:
                EventBus.getDefault().post(new ClickEpisodesEvent());
                break;
            case R.id.iv_decode:
                toggleDecode();
                break;
            case R.id.iv_subtitle:
                EventBus.getDefault().post(new ClickSubtitleEvent());
                break;
            case R.id.iv_more_video:
                if(!isP2pMode) {
                    showMoreMenu(false);
                }else{
                    // In P2P mode the more-lines popup is built without a video track adapter.
                    moreMenuPopup = new SelectMoreVideoPop(mContext, isP2pMode,!TextUtils.isEmpty(fileId),!TextUtils.isEmpty(lineTwoUrl));
                }
                moreMenuPopup.showAt(playLayout);
                break;
            case R.id.iv_more_audio:
                if(playPathError){
                    ToastUtil.makeToast(mContext.getString(R.string.click_switch_audio),Toast.LENGTH_SHORT).show();
                }else {
                    showAudioTrackMenu();
                }
                break;
            case R.id.iv_feedback:
                // The feedback popup and its items from R.array.feedback are built on the first
                // click and reused.
                if (feedbackPopup == null) {
                    String[] feedbacks = mContext.getResources().getStringArray(R.array.feedback);
                    if (feedbacks != null && feedbacks.length > 0) {
                        feedbackItems = new ArrayList<>();
                        for (String s : feedbacks) {
                            feedbackItems.add(s);
                        }
                    }
                    FeedbackAdapter adapter = new FeedbackAdapter(mContext, feedbackItems);
                    adapter.setOnItemClickListener(this);
                    feedbackPopup = new FeedbackPopup(mContext, adapter);
                }
                feedbackPopup.showAt(rootView);
                break;
            case R.id.iv_evaluate:
                if(evaluatePopup == null) {
                    evaluatePopup = new EvaluatePopup(mContext);
                }
                evaluatePopup.showAt(playLayout);
                break;

            // The center image acts only as a resume button for a user pause; a tap during loading
            // or seeking does nothing.
            case R.id.center_iv:
                if(!videoView.isPlaying() && pauseByUser){
                    pausePlayImageView.setBackgroundResource(R.drawable.bg_play_selected);
                    togglePlay();
                }
                break;
            case R.id.vod_play_rl:
            case R.id.ijk_player_control:
                if(controlLayout.getVisibility() == View.VISIBLE){
                    hideControlView();
                }else{
                    showControlView();
                }
                break;
            default:
                break;
        }
    }

    //更多音轨弹窗。
    private void showAudioTrackMenu() {
        if (videoTrackGroups == null || videoTrackGroups.size() == 0) {
            loadTrackInfo();
        }
        showAudioTrackPopup();
    }

    //更多线路弹窗
    private void showMoreMenu(boolean autoFocus) {
        if (videoTrackGroups == null || videoTrackGroups.size() == 0) {
            loadTrackInfo();
        }
        ResolutionAdapter videoAdapter = new ResolutionAdapter(mContext, videoTrackGroups);
        videoAdapter.setResolutionListener(this);
        if(!autoFocus) {
            moreMenuPopup = new SelectMoreVideoPop(mContext, isP2pMode, !TextUtils.isEmpty(fileId), !TextUtils.isEmpty(lineTwoUrl), videoAdapter);
        }else{
            moreMenuPopup.setVideoAdapter(videoAdapter);
        }
        int focusItem = 0;
        if (videoTrackGroups != null && videoTrackGroups.size() > 0 && videoTrackIndex < videoTrackGroups.size()) {
            if (videoTrackGroups.get(videoTrackIndex).getAudioTracks() != null && videoTrackGroups.get(videoTrackIndex).getAudioTracks().size() != 0) {
                focusItem = videoTrackIndex;
            } else if (videoTrackGroups.get(videoTrackGroups.size() - 1).getAudioTracks() != null && videoTrackGroups.get(videoTrackGroups.size() - 1).getAudioTracks().size() > 0) {
                focusItem = playVideoTrackIndex;
            }
        }
        moreMenuPopup.focusVideoItem(focusItem);
    }

    /**
     * Lists the audio of the group at videoTrackIndex, or of the last group when that one has
     * none, and marks the row whose player index equals playAudioTrackIndex. Without groups no
     * popup appears.
     */
    private void showAudioTrackPopup() {
        AppLog.i("VodIjkVideoView", "selectMoreAudio :videoTrackListIndex=" + videoTrackIndex + "  playVideoTrackIndex=" + playVideoTrackIndex+ "  playAudioTrackIndex:" + playAudioTrackIndex);

        if (videoTrackGroups != null && videoTrackGroups.size() > 0 && videoTrackIndex < videoTrackGroups.size()) {
            AppLog.i("VodIjkVideoView", "videoTrackList.size  ==" + videoTrackGroups.size());
            if (videoTrackGroups.get(videoTrackIndex).getAudioTracks() != null && videoTrackGroups.get(videoTrackIndex).getAudioTracks().size() != 0) {
                audioAdapter = new AudioAdapter(mContext, videoTrackGroups.get(videoTrackIndex).getAudioTracks());
                for (int i = 0; i < videoTrackGroups.get(videoTrackIndex).getAudioTracks().size(); i++) {
                    if (playAudioTrackIndex == videoTrackGroups.get(videoTrackIndex).getAudioTracks().get(i).getIndex()) {
                        audioAdapter.setPlayIndex(i);
                        break;
                    }
                }
            } else {
                audioAdapter = new AudioAdapter(mContext, videoTrackGroups.get(videoTrackGroups.size() - 1).getAudioTracks());
                for (int i = 0; i < videoTrackGroups.get(videoTrackGroups.size() - 1).getAudioTracks().size(); i++) {
                    if (playAudioTrackIndex == videoTrackGroups.get(videoTrackGroups.size() - 1).getAudioTracks().get(i).getIndex()) {
                        audioAdapter.setPlayIndex(i);
                        break;
                    }
                }
            }
            audioAdapter.setItemClickListener(this);
            audioTrackPopup = new SelectAudioPop(mContext,audioAdapter);
            audioTrackPopup.showAt(playLayout);
        }
    }

    /**
     * Each press moves to the next mode and ratio code: 0 goes to 3 with code 3, 3 to 2 with 4, 2
     * to 1 with 5, and 1 back to 0 with 0.
     */
    private void toggleScale() {
        if (scaleMode == 3) {
            scaleMode = 2;
            setVideoScale(4);
        } else if (scaleMode == 0) {
            scaleMode = 3;
            setVideoScale(3);
        }else if(scaleMode == 2){
            scaleMode = 1;
            setVideoScale(5);
        }else if(scaleMode == 1){
            scaleMode = 0;
            setVideoScale(0);
        }
        updateScaleIcon();
    }

    private void setVideoScale(int scale){
        videoView.setAspectRatio(scale);
    }

    private void updateScaleIcon() {
        if (scaleMode == 0) {
            proportionImageView.setBackgroundResource(R.drawable.video_normal_selected);
        } else if(3 == scaleMode) {
            proportionImageView.setBackgroundResource(R.drawable.video_full_selected);
        }else if(2 == scaleMode){
            proportionImageView.setBackgroundResource(R.drawable.video_16to9_selected);
        }else{
            proportionImageView.setBackgroundResource(R.drawable.video_4to3_selected);
        }

    }

    /**
     * Flips decodeType and its icon, enters PREPARING for loading and a track reset, then
     * changeDecodeType reopens the stream with the new decoder.
     */
    private void toggleDecode() {
        stopTiming();
        if (decodeType == 1) {
            decodeType = 2;
            decodeImageView.setBackgroundResource(R.drawable.decode_sw_selected);
        } else {
            decodeType = 1;
            decodeImageView.setBackgroundResource(R.drawable.decode_hw_selected);
        }
        setPlayerStatus(STATUS_PREPARING);
        videoView.changeDecodeType(decodeType);
    }

    public void setVideoName(String videoName) {
        titleView.setText(videoName);
    }

    /**
     * Stores the state that the favorite click sends to OnFavClickListener and swaps the icon.
     */
    public void setFavBg(boolean isFavor) {
        if (isFavor) {
            isFavorite = true;
            collectionImageView.setBackgroundResource(R.drawable.collection_selected);
        } else {
            isFavorite = false;
            collectionImageView.setBackgroundResource(R.drawable.uncollection_selected);
        }
    }

    /**
     * Stops the P2P session, unregisters the receiver, clears and drops the handler, dismisses the
     * tip and leaves EventBus; the view should not be used for playback afterwards.
     */
    public void destroy() {
        if(isP2pMode && !TextUtils.isEmpty(fileId)){
            HttpCacheManager.getInstance().stopP2p(fileId);
        }
        if (netChangeReceiver != null && receiverRegistered) {
            mContext.unregisterReceiver(netChangeReceiver);
            receiverRegistered = false;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(tipPopup!=null){
            if(tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
            tipPopup = null;
        }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Must be called for network broadcasts to arrive; receiverRegistered lets destroy unregister
     * only what was registered.
     */
    public void registerNetReceiver() {
        mContext.registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receiverRegistered = true;
    }

    /**
     * After the first event, a loss schedules MSG_NET_LOST in 20 s and stamps netLostTime. A
     * reconnect more than 40 s after the loss always restarts playback; a sooner one restarts only
     * when the flags checked are set and otherwise hides loading. Example: loss at 0 s and
     * reconnect at 50 s restart.
     */
    public void handleNetReceive(boolean netAvailable) {
        AppLog.i("VodIjkVideoView", "handleNetReceive:" + netAvailable);
        if (firstNetEvent) {
            firstNetEvent = false;
            if (!netAvailable) {
                netBroken = true;
                showNetDisconnected();
            }
        } else {
            netBroken = false;
            handler.removeMessages(MSG_NET_LOST);
            if (!netAvailable) {
                handler.sendEmptyMessageDelayed(MSG_NET_LOST, 20 * 1000);
                netLostTime = System.currentTimeMillis();
            } else {
                boolean needRestartPlay = false;
                if ((System.currentTimeMillis() - netLostTime < 40 * 1000)) {
                    if (netBreakRestart || netBroken) {
                        needRestartPlay = true;
                    }
                } else {
                    needRestartPlay = true;
                }
                if (!needRestartPlay) {
                    hideLoading();
                } else {
                    AppLog.i(TAG,"handleNetReceive,play break, restart play");
                    handler.removeMessages(MSG_CHECK_NET_STATUS);
                    restartPlayVideo();
                }
            }
        }
    }

    /**
     * Stops the timing loop so stall detection does not cover the message, and clears playPending
     * so a later restart can run.
     */
    private void showNetDisconnected() {
        stopTiming();
        showMessage(mContext.getString(R.string.msg_network_disconnection));
        playPending = false;
    }



    private TipPopup tipPopup;
    /**
     * Last icon in the control bar that took focus; ControlPlayViewFocus returns focus to it.
     */
    private View focusedView = null;

    /**
     * The seek bar swaps its progress drawable and hides the tip on focus. A focused icon shows
     * the bar and a tip posted to run after the focus change; the runnable reads focusedView when
     * it runs.
     */
    @Override
    public void onFocusChange(View view, boolean isFocused) {
        AppLog.i("VodIjkVideoView", "onFocusChange   View:"+view+"  hasFocus:"+isFocused);
        if(view == progressBar){
            if(isFocused){
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_style));
                if(tipPopup!=null && tipPopup.isShowing()){
                    tipPopup.dismiss();
                }
            }else{
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_unfocus_style));
            }
        }else if(view instanceof ImageView){
            if(isFocused) {
                showControlView();
                focusedView = view;
                if(tipPopup==null){
                    tipPopup = new TipPopup(mContext);
                }
                if(tipPopup.isShowing()){
                    tipPopup.dismiss();
                }
                String text = getFocusHint(view);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        tipPopup.showTip(focusedView, text);
                    }
                });
            }
        }
    }

    /**
     * Returns an empty title for any view that is not one of the bar's icons.
     */
    private String getFocusHint(View view) {
        String title = "";
        if(view == collectionImageView){
            title = mContext.getString(R.string.video_img_fav);
        }else if(view == proportionImageView){
            title = mContext.getString(R.string.video_img_size);
        }else if(view == decodeImageView){
            title = mContext.getString(R.string.video_img_decoder);
        }else if(view == feedbackImageView){
            title = mContext.getString(R.string.video_img_feedback);
        }else if(view == episodesImageView){
            title = mContext.getString(R.string.video_img_episodes);
        }else if(view == moreLineImageView){
            title = mContext.getString(R.string.video_img_line);
        }else if(view == subtitleImageView){
            title = mContext.getString(R.string.video_img_subtitle);
        }else if(view == moreAudioImageView){
            title = mContext.getString(R.string.video_img_audio);
        }else if(view == evaluateImageView){
            title = mContext.getString(R.string.video_img_evaluate);
        }
        return title;
    }

    private AudioAdapter audioAdapter;
    /**
     * Rows shown in the feedback popup; onItemClick reads a row's text for TypedInfo.name.
     */
    ArrayList<String> feedbackItems;
    /**
     * Raw tracks from the last loadTrackInfo; selectTrack takes indices into this array, and both
     * track switches check against its length.
     */
    IjkTrackInfo[] trackInfos;
    private ArrayList<tv.danmaku.ijk.media.widget.media.track.VideoTrackInfo> videoTrackGroups;
    private String lineTwoUrl;
    private String subtitleUrl = "";
    /**
     * Set by ParserSubtitle to the URL whose data was loaded; downloadSubtitle skips a URL equal
     * to it, and PREPARING keeps subtitles when subtitleUrl matches it.
     */
    private String currentSubtitleUrl;//当前字幕下载的地址

    /**
     * trackIndex is a player track index and pos the row in the audio popup; picking the playing
     * track only shows a toast.
     */
    @Override
    public void onItemClick(int trackIndex, int pos) {

        if (playAudioTrackIndex == trackIndex) {
            ToastUtil.makeToast(mContext.getString(R.string.audio_is_playing), Toast.LENGTH_SHORT).show();
        }else{
            playAudioTrack(trackIndex, pos);
        }
    }

    /**
     * selectTrack runs on a pool thread, then MSG_SWITCH_TRACK seeks back on the main thread. The
     * indices and the popup row change at once, before the switch ends. Requires trackInfos loaded
     * and a track other than the current one.
     */
    private void playAudioTrack(final int trackIndex, int position) {
        if(playAudioTrackIndex != trackIndex && trackInfos != null && trackIndex < trackInfos.length) {
            AppLog.i(TAG, "playAudioTrack trackIndex:" + trackIndex);
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    videoView.getIjkMediaPlayer().selectTrack(trackIndex);
                    handler.sendEmptyMessage(MSG_SWITCH_TRACK);
                }
            });
            playAudioTrackIndex = trackIndex;
            popAudioTrackIndex = position;
            if(audioAdapter != null) {
                audioAdapter.setPlayIndex(position);
            }
        }
    }
    /**
     * trackIndex is the player index of the video track and itemIndex its row; the switch follows
     * playAudioTrack, and the popup focus moves to the row.
     */
    @Override
    public void onResolutionSelected(int trackIndex, int itemIndex) {
        if (playVideoTrackIndex == trackIndex) {
            ToastUtil.makeToast(mContext.getString(R.string.resolution_is_playing), Toast.LENGTH_SHORT).show();
        } else if (trackInfos != null && trackIndex < trackInfos.length) {
            AppLog.i("VodIjkVideoView", "onVideoItemClick trackIndex:" + trackIndex);
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    videoView.getIjkMediaPlayer().selectTrack(trackIndex);
                    handler.sendEmptyMessage(MSG_SWITCH_TRACK);
                }
            });
            playVideoTrackIndex = trackIndex;
            this.videoTrackIndex = itemIndex;
            if (moreMenuPopup != null) {
                moreMenuPopup.focusVideoItem(itemIndex);
            }
        }
    }

    public interface  OnFavClickListener{
        public void onFavClick(boolean isFavor);
    }

    public void setOnFavClickListener(OnFavClickListener favListener){
        this.favListener = favListener;
    }

    public interface  OnPlayCompleteListener{
        public void onPlayComplete(boolean isFinished);
    }

    public void setOnPlayComplete(OnPlayCompleteListener playCompleteListener){
        this.playCompleteListener = playCompleteListener;
    }

    /**
     * Starts a connectivity check only when the device reports a network type.
     */
    private void checkNetStatus(){
        AppLog.i(TAG,"checkNetStatus");
        if(NetworkUtil.getNetworkType(mContext) != 0) {
            HttpDownloader.getInstance().checkNetworkConnectivity();
        }
    }

    /**
     * Cancels a pending net check, which would otherwise lead to a restart.
     */
    public void cancelRestart(){
        if(handler!=null){
            handler.removeMessages(MSG_CHECK_NET_STATUS);
        }
    }
    /**
     * A lost network while nothing plays sets noNetFlag and its time. A later ok status more than
     * 60 s after that restarts playback. Otherwise, if nothing plays, the fail message shows and a
     * replay runs 15 s later; during playback loading is hidden unless stalled or paused. Example:
     * loss at 0 s and ok at 70 s restart, ok at 30 s schedules the replay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNetStatus(NetStatusEvent event){
        if(event != null) {
            AppLog.i("VodIjkVideoView", "getNetStatus:" + event.isNet());
            if (event.isNet()) {
                AppLog.i("VodIjkVideoView", "isNoNetFlag:" + noNetFlag);
                if (noNetFlag && (System.currentTimeMillis() - noNetTime)>60*1000) {
                    noNetFlag = false;
                    handler.removeMessages(MSG_PLAYER_AGAIN);
                    AppLog.i(TAG,"no net error  replay");
                    restartPlayVideo();
                }else {
                    if(!isPlayingOrBuffering()){
                        showMessage(mContext.getString(R.string.msg_play_fail));
                        handler.removeMessages(MSG_PLAYER_AGAIN);
                        handler.sendEmptyMessageDelayed(MSG_PLAYER_AGAIN, 15 * 1000);
                    }else{
                        AppLog.i(TAG,"isShowLowNetReminder:"+showLowNetReminder+"  isPauseByClick:"+pauseByUser);
                        if(!showLowNetReminder && !pauseByUser) {
                            hideLoading();
                        }
                    }
                    noNetFlag = false;
                }
            } else {
                if(!isPlayingOrBuffering()) {
                    showMessage(mContext.getString(R.string.msg_network_disconnection));
                    noNetFlag = true;
                    noNetTime = System.currentTimeMillis();
                }
            }

        }
    }

    //下载字幕
    public void downloadSubtitle(String subtitleUrl, boolean isNeedCache){
        AppLog.i(TAG,"downloadSubtitle");
        if(isNeedCache){
            // With isNeedCache, the URL becomes the one PREPARING and MSG_DOWNLOAD_SUBTITLE use,
            // and old subtitles are dropped together with the parsed mark, so the URL is downloaded
            // again; an empty URL clears everything.
            this.subtitleUrl = subtitleUrl;
            clearSubtitle();
            currentSubtitleUrl = "";
        }
        if(!TextUtils.isEmpty(subtitleUrl)) {
            if(!subtitleUrl.equals(currentSubtitleUrl)) {
                AppLog.i(TAG, "real downloadSubtitle");
                HttpDownloader.getInstance().downloadSubtitle(subtitleUrl);
            }
        }else{
            currentSubtitleUrl = "";
            clearSubtitle();
        }
    }

    /**
     * Loads the parsed data into the view and records the current subtitleUrl as loaded, taking
     * the event as belonging to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ParserSubtitle(SubtitleParsedEvent event){
        AppLog.i(TAG,"ParserSubtitle");
        subtitleTextView.setData(SubtitleParser.getSubtitleData());
        currentSubtitleUrl = subtitleUrl;
    }

    /**
     * Resets the view and rewinds it with -1, the same value PREPARING uses when it keeps
     * subtitles.
     */
    public void clearSubtitle() {
        subtitleTextView.reset();
        seekSubtitle(-1);
    }

    private void seekSubtitle(int seekTo) {
        if(subtitleTextView!=null) {
            subtitleTextView.seekTo(seekTo);
        }
    }

    /**
     * Focus returns to the last focused icon, or else the first visible of favorite and decoder,
     * falling back to feedback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ControlPlayViewFocus(ControlPlayViewFocusEvent event){
        AppLog.i(TAG,"ControlPlayViewFocus:"+event.toString());
        if(event.isFocus()) {
            if(focusedView!=null && focusedView instanceof ImageView) {
                focusedView.requestFocus();
            }else {
                if(collectionImageView.getVisibility() == VISIBLE) {
                    collectionImageView.requestFocus();
                }else if(decodeImageView.getVisibility() == VISIBLE){
                    decodeImageView.requestFocus();
                }else{
                    feedbackImageView.requestFocus();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hidePlayControlView(HidePlayControlEvent event){
        if(event != null) {
            hideControlView();
        }
    }

    /**
     * -1 means no saved choice; otherwise the row in the first group's sorted audio list that
     * onPrepared reapplies to each new stream.
     */
    private int popAudioTrackIndex = -1;
    public int getSelectPlayAudioTrackIndex() {
        return popAudioTrackIndex;
    }

    /**
     * Set before playback for onPrepared to apply; the value is a row in the sorted audio list,
     * not a player track index.
     */
    public void setSelectPlayAudioTrackIndex(int defaultTrackIndex) {
        AppLog.i(TAG,"setSelectPlayAudioTrackIndex ="+defaultTrackIndex);
        this.popAudioTrackIndex = defaultTrackIndex;
    }

    /**
     * The four setters below only show or hide one icon; hidden icons drop out of the
     * ControlPlayViewFocus fallback.
     */
    public void setEpisodesImageViewVisibility(boolean isVisible){
        if(isVisible){
            episodesImageView.setVisibility(View.VISIBLE);
        }else{
            episodesImageView.setVisibility(View.GONE);
        }
    }

    public void setSubtitleImageViewVisibility(boolean isVisible){
        if(isVisible){
            subtitleImageView.setVisibility(VISIBLE);
        }else{
            subtitleImageView.setVisibility(GONE);
        }
    }

    public void setMoreLineImageViewVisibility(boolean isVisible){
        if(isVisible){
            moreLineImageView.setVisibility(VISIBLE);
        }else{
            moreLineImageView.setVisibility(GONE);
        }
    }

    public void setFavImageViewVisibility(boolean isVisible){
        if(isVisible){
            collectionImageView.setVisibility(VISIBLE);
        }else{
            collectionImageView.setVisibility(GONE);
        }
    }

    /**
     * Closes the audio, feedback and evaluate popups; the more-lines popup and the focus tip are
     * left as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popDismissEvent(PopDismissEvent event){
        AppLog.i("VodIjkVideoView", "popDismissEvent");
        if(audioTrackPopup!=null && audioTrackPopup.isShowing()) {
            audioTrackPopup.dismiss();
        }
        if(feedbackPopup!=null && feedbackPopup.isShowing()){
            feedbackPopup.dismiss();
        }
        if(evaluatePopup !=null && evaluatePopup.isShowing()){
            evaluatePopup.dismiss();
        }
    }

    /**
     * When the decoder switch is hidden, STATUS_PREPARING does not bring up the control bar.
     */
    private boolean encoderSwitchHidden = false;
    public void setEncoderSwitchViewVisibility(boolean isVisible){
        if(isVisible){
            decodeImageView.setVisibility(VISIBLE);
        }else{
            decodeImageView.setVisibility(GONE);
        }
        encoderSwitchHidden = !isVisible;
    }
}
