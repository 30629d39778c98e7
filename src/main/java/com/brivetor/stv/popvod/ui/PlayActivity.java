/*
 * Plays one on-demand title from the launching intent through a VodIjkVideoView, picking a P2P
 * stream or an HTTP M3U8 stream for the chosen link. onCreate registers for EventBus events and
 * the login callback, then initData reads the extras and calls playVideo. playVideo restores
 * position, subtitle and audio track from local history before playSelectedLink builds the play
 * URL and starts playback. Episode and subtitle popups, remote keys, link-key changes and P2P
 * responses all update the shared fields (playIndex, subtitleIndex, playUrl, filmId, server,
 * subtitleUrl) that playSelectedLink reads. History is saved on a double back press, on the home
 * key and at the end of playback, and releaseResources nulls playerView so later null checks skip
 * the player.
 */
package com.brivetor.stv.popvod.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivetor.common.util.util.QVMProtect;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.database.CookieDao;
import com.brivetor.database.VideoFav;
import com.brivetor.database.VideoHistory;
import com.brivetor.feedback.FeedbackReport;
import com.brivetor.feedback.FeedbackSender;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.EpisodeNumberAdapter;
import com.brivetor.stv.popvod.adapter.SubtitleAdapter;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.ClickEpisodesEvent;
import com.brivetor.stv.popvod.event.ClickSubtitleEvent;
import com.brivetor.stv.popvod.event.SwitchLineEvent;
import com.brivetor.stv.popvod.event.UpdateEvaluateEvent;
import com.brivetor.stv.popvod.event.ToggleEvent;
import com.brivetor.stv.popvod.event.CommitEvaluateEvent;
import com.brivetor.stv.popvod.event.PopDismissEvent;
import com.brivetor.stv.popvod.event.QueryP2pServerEvent;
import com.brivetor.stv.popvod.event.ExitPlayEvent;
import com.brivetor.stv.popvod.event.HomeKeyEvent;
import com.brivetor.stv.popvod.event.TypedInfo;
import com.brivetor.stv.popvod.login.LoginManager;
import com.brivetor.stv.popvod.util.DeviceHelper;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.http.api.PlayTimeRequest;
import com.brivetor.stv.popvod.http.api.P2pLinkCodeRequest;
import com.brivetor.stv.popvod.http.api.P2pServerRequest;
import com.brivetor.stv.popvod.http.api.EvaluateRequest;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.resultBean.BaseResultBean;
import com.brivetor.stv.popvod.http.resultBean.CategoryListBean;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.http.resultBean.LinksBean;
import com.brivetor.stv.popvod.http.resultBean.P2pLinkCodeBean;
import com.brivetor.stv.popvod.http.resultBean.P2pServerBean;
import com.brivetor.stv.popvod.view.PageSelectPopup;
import com.brivetor.stv.popvod.view.SubtitlePopupWindow;
import com.brivetor.stv.popvod.view.player.VodIjkVideoView;
import com.brivetor.subtitle.SubtitleBean;
import com.brivetor.subtitle.SubtitleComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：点播视频播放
 */
public class PlayActivity extends BaseActivity implements EpisodeNumberAdapter.OnEpisodeClickListener,
    SubtitleAdapter.OnSubtitleSelectListener, LoginManager.NativeCallback, BaseRequest<P2pServerBean>,
    VodIjkVideoView.OnFavClickListener, VodIjkVideoView.OnPlayCompleteListener {

  /**
   * Set to null by releaseResources; onPause, onKeyDown, onTrimMemory and onExitPlay check for
   * null because of that.
   */
  private VodIjkVideoView playerView;    //播放控件

  /**
   * Read from the "video_content" extra; its links list is indexed by playIndex, and it is nulled
   * on release.
   */
  private ChannelListBean channelBean;  //影片内容
  /**
   * Position in channelBean's links of the link being played; -1 means the intent named none, and
   * restorePlayHistory and initChannel turn it into a real index.
   */
  private int playIndex = -1;
  /**
   * Position in subtitleList; a value below 0 or past the end lets updateSubtitleUrl fall back to
   * the list's default entry, and a value of 0 or more from the intent wins over the one in
   * history.
   */
  private int subtitleIndex = -1;

  private String playUrl;
  /**
   * Play-link protect value from LoginManager, placed as the key parameter of playUrl;
   * onLinkChanged replaces it and restarts the link.
   */
  private String key = "";

  //分集
  private ArrayList<String> episodeIndexList;
  /**
   * Built together with episodePopup in onClickEpisodes and dropped by initChannel, so a new popup
   * is made for the current links.
   */
  private EpisodeNumberAdapter episodeAdapter;
  private PageSelectPopup episodePopup;

  //字幕
  private int seasonIndex = 0;
  /**
   * Base URL plus the chosen subtitle's file path, or empty for no subtitle; passed to every play
   * call.
   */
  private String subtitleUrl = "";
  /**
   * When a loader builds it, it ends with an added "no subtitle" entry that has an empty path, so
   * the last index means subtitles off.
   */
  private ArrayList<SubtitleBean> subtitleList;
  private SubtitleAdapter subtitleAdapter;
  private SubtitlePopupWindow subtitlePopup;
  /**
   * Audio track restored from history and handed to the player; -1 when there is no history.
   */
  private int audioIndex = 0;   //音轨位置

  /**
   * Copied from channelBean by initChannel; "4" selects per-episode handling of the link at
   * playIndex.
   */
  private String videoType;
  /**
   * Resume position taken from history, or 0 to start at the beginning; restorePlayHistory hands
   * it to the player.
   */
  private int lastPlayTime;  //最后播放时间

  /**
   * Stored "user_play_params" preference, inserted as the params argument of urlFormat.
   */
  private String playParams;
  private String httpUrl = "";
  /**
   * Argument 1 is httpUrl, argument 2 is playParams and argument 3 is key.
   */
  private String urlFormat = "%1$s?mode=1&params=%2$s&key=%3$s";

  /**
   * filmId and server must both be non-empty for the P2P path; otherwise only an M3U8 httpUrl can
   * start playback.
   */
  private String filmId = "";
  private String server = "";
  /**
   * A codec of "4K" or "H.265" hides the encoder switch and the control view.
   */
  private String codec = "";

  /**
   * The first onResume follows initData, which has already started playback, so the player is
   * restarted only on later resumes.
   */
  private boolean firstResume = true;

  /**
   * Posted once by onCreate with a two-minute delay and removed in releaseResources. It clears
   * evaluating so commitCallback treats the response as a play-time report, and sends nothing
   * unless the channel id is numeric.
   */
  private Runnable playTimeCommit = new Runnable() {
    @Override
    public void run() {
      evaluating = false;
      if (channelBean != null && CommonUtils.isNumber(channelBean.getId())) {
        HttpManager httpManager = new HttpManager(commitCallback, PlayActivity.this);
        httpManager.request(new PlayTimeRequest(Integer.valueOf(channelBean.getId())), BaseResultBean.class);
      }
    }
  };

    /******************************************** onCreate *******************************************/

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_play);
    playerView = findViewById(R.id.vod_player_view);

    // The event subscriptions and the login callback are set up before initData, so events posted
    // while the first playback starts reach this activity.
    EventBus.getDefault().register(this);
    LoginManager.getInstance().setCallback(this);
    // The listeners are bound before initData starts playback, so completion and favorite clicks
    // from the first play come back here.
    bindListeners();
    initData();
    //start count
    playerView.postDelayed(playTimeCommit, 2 * 60 * 1000);
  }


  /******************************************** bindListeners ****************************************/

  private void bindListeners() {
    playerView.setOnFavClickListener(this);
    playerView.setOnPlayComplete(this);
  }

  /******************************************** onCreate *******************************************/

  /************************************** getData *************************************************/

  private void initData() {
    // The intent must carry extras holding a ChannelListBean under "video_content"; the index
    // extras default to -1 when absent.
    Bundle bundle = getIntent().getExtras();
    channelBean = (ChannelListBean) bundle.getSerializable("video_content");
    playIndex = bundle.getInt("video_play_index", -1);
    subtitleIndex = bundle.getInt("video_subtitle_index", -1);
    AppLog.i("PlayActivity", "initData playIndex:" + playIndex + "  subtitleIndex:" + subtitleIndex);

    playParams = PreferenceUtils.get(mContext, "user_play_params", "");
    // Titles opened from a recommendation take their subtitles from the links instead of from the
    // "video_subtitle" extra.
    boolean isFromRecommend = bundle.getBoolean("video_is_recommend");
    if (isFromRecommend) {
      loadSubtitlesFromLinks();
    } else {
      subtitleList = (ArrayList<SubtitleBean>) bundle.getSerializable("video_subtitle");
    }

    // The key is read before playVideo because it becomes the key parameter of playUrl.
    key = LoginManager.getInstance().getPlayLinkProtect();
    playVideo(false);
    playerView.registerNetReceiver();
  }

  /**
   * Copies the subtitles of the first link that has any, sorts them with SubtitleComparator and
   * appends the "no subtitle" entry. If no link has subtitles the list stays empty, and
   * updateSubtitleUrl then hides the subtitle button.
   */
  private void loadSubtitlesFromLinks() {
    subtitleList = new ArrayList<>();
    if (channelBean.getLinks() != null && channelBean.getLinks().size() > 0) {
      for (LinksBean links : channelBean.getLinks()) {
        if (links.getSubtitleList() != null && links.getSubtitleList().size() > 0) {
          subtitleList.addAll(links.getSubtitleList());
          Collections.sort(subtitleList, new SubtitleComparator());
          SubtitleBean subtitleBean = new SubtitleBean();
          subtitleBean.setFilepath("");
          subtitleBean.setIsdefault(false);
          subtitleBean.setLanguage(getString(R.string.video_no_subtitle));
          subtitleList.add(subtitleBean);
          break;
        }
      }
    }
  }

  /**
   * restorePlayHistory runs first because it settles playIndex, subtitleIndex, the audio track and
   * the start position that playSelectedLink and the player use.
   */
  private void playVideo(boolean switchEpisodes) {
    AppLog.i("PlayActivity", "toPlayVideo   isChangeVideoPath:" + switchEpisodes);

    restorePlayHistory();
    playSelectedLink(switchEpisodes, false);

    updateFavStatus();
  }

  /**
   * Set to true when a link starts over P2P and to false when it starts over M3U8; a link-key
   * change restarts the stream only while it is false.
   */
  private boolean canResumePlay = true;

  /**
   * Calls initChannel, then fills httpUrl, filmId, server and codec. Type "4" titles take these
   * from the link at playIndex; other types scan every link, and later links overwrite earlier
   * ones. P2P is used when filmId and server are set, otherwise M3U8 when httpUrl contains "m3u8";
   * in any other case nothing starts. For example, links [{httpurl a.m3u8}, {filmid f, server s}]
   * give a playUrl built on a.m3u8 with filmId f and start P2P with the more-line button shown.
   */
  @QVMProtect 
  private void playSelectedLink(boolean switchEpisodes, boolean switchLinks) {
    // A call from onLinkChanged does nothing while the current stream came from P2P.
    if(switchLinks && canResumePlay){
      return;
    }
    initChannel();
    // initChannel has already pulled an out-of-range playIndex back to 0, so this guard fails only
    // when there are no links.
    if (channelBean != null && channelBean.getLinks() != null && channelBean.getLinks().size() > playIndex) {
      if ("4".equals(videoType)) {
        filmId = channelBean.getLinks().get(playIndex).getFilmid();
        server = channelBean.getLinks().get(playIndex).getServer();

        httpUrl = channelBean.getLinks().get(playIndex).getHttpurl();
        codec = channelBean.getLinks().get(playIndex).getCodec();
        if (!TextUtils.isEmpty(httpUrl)) {
          // For example, httpUrl "h/v.m3u8", params "p" and key "k" give
          // "h/v.m3u8?mode=1&params=p&key=k".
          playUrl = String.format(urlFormat, httpUrl, playParams, key);
        } else {
          playUrl = "";
        }
        // Subtitles are reloaded for the selected episode before updateSubtitleUrl picks one.
        loadSubtitlesForLink();
      } else {
        // With several links, the codec comes from the last link that set one, whether it came
        // through httpurl or through filmid and server.
        for (LinksBean linksBean : channelBean.getLinks()) {
          if (!TextUtils.isEmpty(linksBean.getHttpurl())) {
            httpUrl = linksBean.getHttpurl();
            playUrl = String.format(urlFormat, httpUrl, playParams, key);
            codec = linksBean.getCodec();
          }
          if (!TextUtils.isEmpty(linksBean.getFilmid()) && !TextUtils.isEmpty(linksBean.getServer())) {
            filmId = linksBean.getFilmid();
            server = linksBean.getServer();
            codec = linksBean.getCodec();
          }
        }
      }

      // Cleared so that a back-key exit saves history again after a new link starts.
      playEnded = false;
      updateSubtitleUrl();
      if (!TextUtils.isEmpty(codec) && ("4K".equals(codec) || "H.265".equals(codec))) {
        playerView.setEncoderSwitchViewVisibility(false);
        playerView.hideControlView();
      } else {
        playerView.setEncoderSwitchViewVisibility(true);
      }
      // Marks the new start as not yet successful before either play call.
      playerView.setPlaySuccess(false);
      if (!TextUtils.isEmpty(filmId) && !TextUtils.isEmpty(server)) {
        // The more-line button appears only when an M3U8 URL exists as an alternative to P2P;
        // switchPlayLine serves it.
        if (!TextUtils.isEmpty(httpUrl) && httpUrl.contains("m3u8")) {
          playerView.setMoreLineImageViewVisibility(true);
        } else {
          playerView.setMoreLineImageViewVisibility(false);
        }
        canResumePlay = true;
        // With autoPlayNext the P2P stream starts at once. Otherwise it starts at once only when a
        // link code is already cached in lastChannelId. Without one, the loading view stays up
        // until p2pLinkCallback receives the code and starts playback itself, or shows the
        // failure when the request fails. Either way the code is requested again so it stays
        // current.
        if (AppConfig.autoPlayNext) {
          playerView.playVideoByP2p(playUrl, filmId, switchEpisodes, server, subtitleUrl);
        } else {
          if (!TextUtils.isEmpty(AppConfig.lastChannelId)) {
            playerView.playVideoByP2p(playUrl, filmId, switchEpisodes, server, subtitleUrl);
          } else {
            playerView.showLoading();
          }
          HttpManager httpManager = new HttpManager(p2pLinkCallback, PlayActivity.this);
          httpManager.request(new P2pLinkCodeRequest(), P2pLinkCodeBean.class);
        }
      } else if (!TextUtils.isEmpty(httpUrl) && httpUrl.contains("m3u8")) {
        playerView.setMoreLineImageViewVisibility(false);
        canResumePlay = false;
        playerView.playVideoByM3u8(playUrl, filmId, switchEpisodes, server, subtitleUrl);
      }
    }
  }

  /**
   * Clears and refills the existing subtitleList object rather than replacing it, so an adapter
   * already built over that list shows the new entries after notifyDataSetChanged.
   */
  private void loadSubtitlesForLink() {
    ArrayList<SubtitleBean> subtitles = channelBean.getLinks().get(playIndex).getSubtitleList();
    if (subtitleList == null) {
      subtitleList = new ArrayList<>();
    }
    subtitleList.clear();
    if (subtitles != null && subtitles.size() > 0) {
      subtitleList.addAll(subtitles);
      Collections.sort(subtitleList, new SubtitleComparator());
      SubtitleBean subtitleBean = new SubtitleBean();
      subtitleBean.setFilepath("");
      subtitleBean.setIsdefault(false);
      subtitleBean.setLanguage(getString(R.string.video_no_subtitle));
      subtitleList.add(subtitleBean);
      if (subtitleAdapter != null) {
        subtitleAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Restarts the current playUrl, filmId and server over P2P for line one and over M3U8 otherwise,
   * with the switch flag set and canResumePlay left unchanged.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void switchPlayLine(SwitchLineEvent switchLineEvent) {
    AppLog.i("PlayActivity", "switchPlayLine:" + switchLineEvent.toString());
    if (playerView != null) {
      playerView.setPlaySuccess(false);
      if (switchLineEvent.isLineOne) {
        playerView.playVideoByP2p(playUrl, filmId, true, server, subtitleUrl);
      } else {
        playerView.playVideoByM3u8(playUrl, filmId, true, server, subtitleUrl);
      }
    }
  }

  /**
   * An in-range subtitleIndex is used as it is; otherwise the first entry marked default is used
   * and its index stored. For example, with three entries, subtitleIndex -1 and entry 1 marked
   * default, index 1 and its file path are chosen. With no default entry the URL is empty and the
   * index keeps its old value.
   */
  private void updateSubtitleUrl() {
    if (subtitleList != null && subtitleList.size() > 0) {
      playerView.setSubtitleImageViewVisibility(true);
      if (subtitleIndex < 0 || subtitleIndex >= subtitleList.size()) {
        for (int i = 0; i < subtitleList.size(); i++) {
          if (subtitleList.get(i).isdefault()) {
            subtitleUrl = BaseApi.getBaseUrl() + subtitleList.get(i).getFilepath();
            subtitleIndex = i;
            return;
          }
        }
        subtitleUrl = "";
      } else {
        subtitleUrl = BaseApi.getBaseUrl() + subtitleList.get(subtitleIndex).getFilepath();
      }
    } else {
      playerView.setSubtitleImageViewVisibility(false);
      subtitleUrl = "";
    }
  }

  /**
   * Returns without changes when there are no links. It sets videoType, the episode button and the
   * title: "Ep1.mkv" becomes "Ep1", and other names are shown as given. It drops both popups so
   * they are rebuilt, and sets channelId only when the id is numeric.
   */
  private void initChannel() {
    if (channelBean == null || channelBean.getLinks() == null || channelBean.getLinks().size() <= 0) {
      return;
    }

    videoType = channelBean.getType();
    AppLog.i("PlayActivity", "initChannel: videoType=" + videoType + "  playIndex=" + playIndex);
    if (channelBean.getLinks().size() <= playIndex) {//防止越界
      playIndex = 0;
    }
    if ("4".equals(videoType)) {
      playerView.setEpisodesImageViewVisibility(true);
      if (channelBean.getLinks().get(playIndex) != null) {
        String videoName = channelBean.getLinks().get(playIndex).getFilmname();
        if (!TextUtils.isEmpty(videoName) && videoName.endsWith(".mkv")) {
          playerView.setVideoName(videoName.substring(0, videoName.length() - 4));
        } else {
          playerView.setVideoName(videoName);
        }
      } else {
        playerView.setVideoName(channelBean.getName());
      }
    } else {
      playerView.setEpisodesImageViewVisibility(false);
      playerView.setVideoName(channelBean.getName());
      // Titles other than type "4" play the first link.
      playIndex = 0;
    }
    episodePopup = null;
    subtitlePopup = null;
    AppLog.i("PlayActivity", "VideoName:" + channelBean.getName());
    AppLog.i("PlayActivity", "initChannel: final playIndex=" + playIndex);

    if(CommonUtils.isNumber(channelBean.getId())) {
      channelId = Integer.valueOf(channelBean.getId());
    }
  }

  /**
   * Types "3" and "7" apply history or reset and then play index 0. Type "4" resumes the saved
   * position only when the requested episode matches the saved one; a different episode starts at
   * 0 but keeps the saved subtitle and audio track, and with no request the saved episode is used.
   * For example, history at episode 2 with position 600 and playIndex -1 gives playIndex 2 and
   * lastPlayTime 600. Other types keep lastPlayTime as it is.
   */
  private void restorePlayHistory() {
    if (channelBean != null) {
      VideoHistory videoHistory = CookieDao.queryVideoHistory(mContext, channelBean.getId());
      if ("3".equals(channelBean.getType())
          || "7".equals(channelBean.getType())) {
        if (videoHistory != null) {
          applyHistory(videoHistory);
        } else {
          resetPlayState();
        }
        playIndex = 0;
      } else if ("4".equals(channelBean.getType())) {
        if (videoHistory != null) {
          AppLog.i("PlayActivity", " videoHistory:" + videoHistory.toString());
          if (playIndex >= 0) {
            if (playIndex == videoHistory.getEpisodesIndex()) {
              applyHistory(videoHistory);
            } else {
              lastPlayTime = 0;
              if (subtitleIndex < 0) {
                subtitleIndex = videoHistory.getSubtitleIndex();
              }
              audioIndex = videoHistory.getAudioIndex();
              playerView.setSelectPlayAudioTrackIndex(audioIndex);
            }
          } else {
            playIndex = videoHistory.getEpisodesIndex();
            applyHistory(videoHistory);
          }
        } else {
          //历史记录为空
          if (playIndex < 0) {
            playIndex = 0;
          }
          resetPlayState();
        }
      }
      AppLog.i("PlayActivity", " lastPlayTime:" + lastPlayTime + " audioIndex:" + audioIndex);
      playerView.setCurrentPosition(lastPlayTime);
    } else {
      playIndex = 0;
      resetPlayState();
    }
  }

  /**
   * Clears the position and the audio track to -1 when no history exists.
   */
  private void resetPlayState() {
    lastPlayTime = 0;
    if (subtitleIndex < 0) {
      subtitleIndex = -1;
    }
    audioIndex = -1;
    playerView.setSelectPlayAudioTrackIndex(audioIndex);
  }

  /**
   * Takes position and audio track from history; the saved subtitle is used only if the intent
   * gave none.
   */
  private void applyHistory(VideoHistory videoHistory) {
    lastPlayTime = videoHistory.getCurPlayTime();
    if (subtitleIndex < 0) {
      subtitleIndex = videoHistory.getSubtitleIndex();
    }
    audioIndex = videoHistory.getAudioIndex();
    playerView.setSelectPlayAudioTrackIndex(audioIndex);
  }

  /**
   * 根据收藏信息更新favBg的可见性
   */
  private void updateFavStatus() {
    // Hides the favorite button for proType "2"; otherwise its background reflects whether a
    // favorite record exists for this id.
    if (channelBean != null) {
      AppLog.i("PlayActivity", "setVideoFavStatus channelId:" + channelBean.getId());
      //成人禁止收藏
      if ("2".equals(channelBean.getProType())) {
        playerView.setFavImageViewVisibility(false);
      } else {
        if (CookieDao.queryVideoFav(mContext, channelBean.getId()) != null) {
          playerView.setFavBg(true);
        } else {
          playerView.setFavBg(false);
        }
      }
    }
  }

 /******************************************** 生命周期 ******************************************/

  @Override
  protected void onResume() {
    // The screen is kept on only while the activity is in the foreground, and playback restarts
    // only if the user did not pause it.
    super.onResume();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (playerView != null) {
      if (!playerView.isPauseByUser() && !firstResume) {
        playerView.start();
        AppLog.i("PlayActivity", "onResume  startPlay");
      }
    }
    firstResume = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The keep-on flag set in onResume is cleared here.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // The home key's release may already have cleared the player.
    if (playerView != null) {
      playerView.pause();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    releaseResources();
  }

  /**
   * Called from onDestroy and from the home-key event; because playerView is nulled, the second
   * call does nothing. It also cancels the pending play-time report and unregisters from EventBus.
   */
  private void releaseResources() {
    if (playerView != null) {
      playerView.removeCallbacks(playTimeCommit);
      playerView.stop();
      playerView.destroy();
      LoginManager.getInstance().clearCallback();
      hidePlayerControls();
      playerView.release();
      if(EventBus.getDefault().isRegistered(this)){
        EventBus.getDefault().unregister(this);
      }
      channelBean = null;
      playerView = null;
    }
  }
  /******************************************** 生命周期 ******************************************/

  /***************************************** KeyCodeEvent ******************************************/

  private long lastBackTime = 0;

  /**
   * A back press more than two seconds after the last one only hides the controls or shows a
   * toast; a second press within two seconds saves history and exits. For example, presses at 0
   * and 1500 ms exit, while presses at 0 and 2500 ms count as two first presses.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    AppLog.i("PlayActivity", "onKeyDown keyCode:" + keyCode);
    // After the home key's release there is no player, so keys get default handling.
    if (playerView == null) {
      return super.onKeyDown(keyCode, event);
    }
    boolean result = false;
    switch (keyCode) {
      // When the controls are hidden, these keys only reveal them and are consumed; once the
      // controls are shown they get default handling.
      case KeyEvent.KEYCODE_DPAD_UP:
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
      case KeyEvent.KEYCODE_MENU:
      case KeyEvent.KEYCODE_INFO:
      case 2036:
        if (playerView.isControlViewShowing()) {
          result = super.onKeyDown(keyCode, event);
        } else {
          showPlayerControls();
          result = true;
        }
        break;
      case KeyEvent.KEYCODE_BACK:
        long currBackTime = System.currentTimeMillis();
        AppLog.i("PlayActivity", "onKeyDown KEYCODE_BACK");
        if (currBackTime - lastBackTime > 2 * 1000) {
          if (playerView.isControlViewShowing()) {
            playerView.hideControlView();
          } else {
            ToastUtil.makeToast(getString(R.string.press_again_to_exit_play), Toast.LENGTH_SHORT).show();
          }
          lastBackTime = currBackTime;
          result = true;
        } else {
          // Skipped after playback ends because onPlayFinished has already saved history with
          // position 0.
          if (!playEnded) {
            saveFavoriteOrHistory(false, false, channelBean);
          }
          result = super.onKeyDown(keyCode, event);
        }
        break;
      // Shows the controls, toggles play or pause, and still passes the key on for default
      // handling.
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_ENTER:
        togglePlayerControls();
        result = super.onKeyDown(keyCode, event);
        break;
      default:
        result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  /**
   * 显示播放器控件并切换播放状态
   */
  private void togglePlayerControls() {
    playerView.showControlView();
    playerView.togglePlay();
  }

  /**
   * 显示播放器控件
   */
  private void showPlayerControls() {
    playerView.showControlView();
  }

  /**
   * 隐藏播放器控件
   */
  private void hidePlayerControls() {
    playerView.hideControlView();
  }

    /******************************************** 控件click ******************************************/


  @Override
  public void onFavClick(boolean isFavorite) {
    if (channelBean != null) {
      if (isFavorite) { //移除收藏
        CookieDao.deleteVideoFav(mContext, channelBean.getId());
        playerView.setFavBg(false);
      } else { //添加收藏
        saveFavoriteOrHistory(true, false, channelBean);
        //成人禁止收藏
        if (!"2".equals(channelBean.getProType())) {
          playerView.setFavBg(true);
        }
      }
      EventBus.getDefault().post(new ToggleEvent(true));
    }
  }

  @Override
  public void onPlayComplete(boolean isPlayComplete) {
    AppLog.i("PlayActivity", "onPlayComplete  videoType:" + videoType + " isPlayEnd:" + isPlayComplete);
    if ("4".equals(videoType) && isPlayComplete) {
      playIndex += 1;
      //自动播放下一集
      if (channelBean.getLinks() != null && channelBean.getLinks().size() > playIndex) {
        playerView.resetView();
        playSelectedLink(true, false);
      } else {
        onPlayFinished();
      }
    } else {
      onPlayFinished();
    }
  }

  /**
   * Shows the completion message and saves history with position 0 so the next visit starts from
   * the start.
   */
  private void onPlayFinished() {
    playerView.showMessage(getString(R.string.play_completed));
    playerView.hideControlView();
    playEnded = true;
    saveFavoriteOrHistory(false, true, channelBean);
  }

  /**
   * 保存收藏或历史记录
   *
   * @param isAddFavorite 是否为添加收藏
   * @param playEnded     是否播放完成
   * @param channelBean   当前播放的影片
   */
  public void saveFavoriteOrHistory(boolean isAddFavorite, boolean playEnded, ChannelListBean channelBean) {
    if (channelBean != null) {
      if (isAddFavorite) { //保存收藏
        //成人禁止收藏
        if (!"2".equals(channelBean.getProType())) {
          VideoFav video = new VideoFav(channelBean.getId(), channelBean.getName(), channelBean.getType(),
              channelBean.getImg(), playEnded ? 0 : playerView.getCurrentPosition(), playIndex, System.currentTimeMillis());
          CookieDao.saveVideoFav(mContext, video);
        } else {
          ToastUtil.makeToast(getString(R.string.adult_video_not_add_favorite), Toast.LENGTH_SHORT).show();
        }
      } else { //保存记录
        if (!"2".equals(channelBean.getProType())) {
          VideoHistory history = new VideoHistory(channelBean.getId(), channelBean.getName(), channelBean.getType(),
              channelBean.getImg(), playEnded ? 0 : playerView.getCurrentPosition(), playIndex,
              System.currentTimeMillis(), seasonIndex, subtitleIndex, playerView.getSelectPlayAudioTrackIndex());
          AppLog.i("PlayActivity", "saveToDataBase videoHistory= " + history.toString());
          CookieDao.saveVideoHistory(mContext, history);
        }
      }
    }
  }

 /*************************************** 接收事件 *********************************************/

  /**
   * 功能：接收反馈事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFeedbackEvent(TypedInfo event) throws IOException {
    // Identifies the device by lastTitle or, when that is empty, by the device id. Category names
    // are joined and trimmed, so "A / B / " becomes "A / B /". The decode mode is "1" when the
    // "vod_decode" preference is 2 and "0" otherwise.
    if (event != null) {
      AppLog.i("PlayActivity", "onFeedbackEvent=>" + event.type);
      /**构造feedbackreport对象，参数为终端识别码、用户账号和用户开通业务的有效期*/
      FeedbackReport report = new FeedbackReport(this,
          TextUtils.isEmpty(AppConfig.lastTitle) ?
              DeviceHelper.getDeviceId() : AppConfig.lastTitle,
          PreferenceUtils.get(mContext, "user_code", ""),
          PreferenceUtils.get(mContext, "validityPeriod", 0));
      /**设置反馈类型为点播*/
      report.setFeedbackType("2");
      /**设置反馈代码*/
      report.setFeedbackCode(event.type + "");
      if (channelBean != null) {
        /**设置节目信息名字*/
        report.setChannelName(channelBean.getName());
        if (channelBean.getCatagoryList() != null && channelBean.getCatagoryList().size() > 0) {
          String category = "";
          for (CategoryListBean bean : channelBean.getCatagoryList()) {
            category += bean.getName() + " / ";
          }
          /**设置节目信息类别*/
          report.setCategory(category.trim());
        }
      }
      /**设置节目解码模式*/
      report.setDecodeMode(2
          == PreferenceUtils.get(this, "vod_decode", 1) ?
          "1" : "0");
      /**设置节目播放状态 0：播放中，2：暂停*/
      report.setPlayState(playerView.isPlaying() ? "0" : "2");
      report.setProblemTitle(event.name);      //点播问题标题
      report.setSpeed(playerView.updateDownloadSpeed(false));
      report.setProblemDescription(event.content);  //点播问题描述
      /**发送反馈*/
      new FeedbackSender().send(report);
      /**操作成功消息*/
      ToastUtil.makeToast(getString(R.string.feedback_submit_ok), Toast.LENGTH_SHORT).show();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClickSubtitle(ClickSubtitleEvent event) {
    AppLog.i("PlayActivity", "onClickSubtitle");
    if (subtitleAdapter == null) {
      subtitleAdapter = new SubtitleAdapter(mContext, subtitleList);
      subtitleAdapter.setSubtitleClickListener(this);
    }
    if (subtitleList != null && subtitleList.size() > 0) {
      if (subtitleIndex < 0) {
        subtitleIndex = subtitleList.size() - 1;
      }

      subtitlePopup = new SubtitlePopupWindow(this, subtitleAdapter);
      subtitlePopup.showAtView(playerView);
      subtitleAdapter.setPlayIndex(subtitleIndex);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClickEpisodes(ClickEpisodesEvent entity) {
    if (episodePopup == null) {
      episodeIndexList = new ArrayList<>();
      if (channelBean != null && channelBean.getLinks() != null && channelBean.getLinks().size() > 0) {
        for (int index = 0; index < channelBean.getLinks().size(); index++) {
          episodeIndexList.add(channelBean.getLinks().get(index).getIndex());
        }
      }
      episodeAdapter = new EpisodeNumberAdapter(mContext, episodeIndexList);
      episodeAdapter.setItemClickListener(this);
      episodePopup = new PageSelectPopup(this, episodeAdapter);
    }
    if (episodeIndexList != null && episodeIndexList.size() > 0) {
      if (episodeAdapter != null) {
        episodeAdapter.setPlayIndex(playIndex);
      }
      episodePopup.showAtView(playerView);
    }
  }

  //选集Item点击
  @Override
  public void onItemClick(int index) {
    // index is a position in the links list; choosing the playing episode only shows a toast,
    // while any other choice resets the view and plays that link.
    AppLog.i("PlayActivity", "选集 onItemEpisodesClick：" + index);
    if (playIndex == index) {
      ToastUtil.makeToast(getString(R.string.episode_is_using), Toast.LENGTH_SHORT).show();
    } else {
      playerView.resetView();
      playerView.hideControlView();
      playIndex = index;
      if (episodeIndexList != null && episodeIndexList.size() > playIndex) {
        if (episodePopup != null && episodeAdapter != null) {
          episodeAdapter.setPlayIndex(playIndex);
        }
      }
      playSelectedLink(true, false);
    }
  }

  //字幕Item点击
  @Override
  public void onSubtitleClick(int index) {
    // The last entry turns subtitles off with an empty URL; an index past the list is stored but
    // loads nothing.
    if (subtitleIndex == index) {
      ToastUtil.makeToast(getString(R.string.subtitle_is_using), Toast.LENGTH_SHORT).show();
    } else {
      subtitleIndex = index;
      if (subtitleList != null && subtitleList.size() > subtitleIndex) {
        if (subtitleIndex == subtitleList.size() - 1) {
          subtitleUrl = "";
        } else {
          subtitleUrl = BaseApi.getBaseUrl()
              + subtitleList.get(subtitleIndex).getFilepath();
        }
        playerView.downloadSubtitle(subtitleUrl, true);
      }
    }
  }

    /*************************************** 接收事件 *********************************************/

  private boolean playEnded = false;
  /**
   * Tells commitCallback whether a response belongs to a rating or to the play-time report;
   * commitEvaluateEvent sets it and playTimeCommit clears it.
   */
  private boolean evaluating = false;
  /**
   * Echoed in UpdateEvaluateEvent when a rating succeeds.
   */
  private int evaluatePosition = 1;

  /**
   * A result of "0" counts as success; failures produce a toast only for ratings and are only
   * logged for play time.
   */
  private BaseRequest<BaseResultBean> commitCallback = new BaseRequest<BaseResultBean>() {

    @Override
    public void onSuccess(BaseResultBean result, String cacheTag) {
      handleResult(result, cacheTag);
    }

    public void handleResult(BaseResultBean result, String cacheTag) {
      if (evaluating) {
        if ("0".equals(result.getResult())) {
          ToastUtil.makeToast(getString(R.string.evaluate_video_ok), Toast.LENGTH_SHORT).show();
          EventBus.getDefault().post(new UpdateEvaluateEvent(evaluatePosition));
        } else {
          ToastUtil.makeToast(getString(R.string.evaluate_video_fail), Toast.LENGTH_SHORT).show();
        }
      } else {
        AppLog.i("PlayActivity", "commit play time success");
      }
    }

    @Override
    public void onError(String errorString) {
      AppLog.i("PlayActivity", "onError  " + errorString);
      if (evaluating) {
        ToastUtil.makeToast(getString(R.string.evaluate_video_fail), Toast.LENGTH_SHORT).show();
      } else {
        AppLog.i("PlayActivity", "commit play time fail");
      }
    }
  };

  /**
   * Stores the returned link as lastChannelId. It starts the P2P playback that playSelectedLink
   * left on the loading view only when no code was cached before.
   */
  private BaseRequest<P2pLinkCodeBean> p2pLinkCallback = new BaseRequest<P2pLinkCodeBean>() {

    @Override
    public void onSuccess(P2pLinkCodeBean result, String cacheTag) {
      handleResult(result, cacheTag);
    }

    public void handleResult(P2pLinkCodeBean result, String cacheTag) {
      if (result != null) {
        if (result.getLink() != null) {
          if (TextUtils.isEmpty(AppConfig.lastChannelId)) {
            AppConfig.lastChannelId = result.getLink();
            playerView.playVideoByP2p(playUrl, filmId, false, server, subtitleUrl);
          } else {
            AppConfig.lastChannelId = result.getLink();
          }
        }
      }
    }

    @Override
    public void onError(String errorString) {
      AppLog.i("PlayActivity", "onError  " + errorString);
      // Without a cached code the playback deferred to the loading view cannot start.
      if (TextUtils.isEmpty(AppConfig.lastChannelId)) {
        playerView.showMessage(getString(R.string.msg_play_fail));
      }
    }
  };

  /**
   * The activity itself is the callback for the P2P server list request.
   */
  @Override
  public void onSuccess(P2pServerBean result, String cacheTag) {
    onP2pServerResult(result, cacheTag);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void queryP2PServerEvent(QueryP2pServerEvent event) {
    if (event != null) {
      requestP2PServers();
    }
  }

  /**
   * Requests the server list, with this activity handling both the result and errors.
   */
  public void requestP2PServers() {
    HttpManager httpManager = new HttpManager(this, this);
    httpManager.request(new P2pServerRequest(), P2pServerBean.class);
  }

  /**
   * Replaces the global server list and switches the player to entry 0 when the list is non-empty.
   */
  public void onP2pServerResult(P2pServerBean result, String cacheTag) {
    AppLog.i("PlayActivity", "P2pServerBean  cacheTag=" + cacheTag);
    if (result != null) {
      //解析全局P2P服务器列表信息<servers>
      AppConfig.p2pServers = result.getServers();
      if (AppConfig.p2pServers != null && AppConfig.p2pServers.size() > 0) {
        playerView.switchP2pServer(AppConfig.p2pServers, 0);
      }
    }
  }

  @Override
  public void onError(String errorString) {
    AppLog.i("PlayActivity", " onError errorString=" + errorString);
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    AppLog.i("PlayActivity", "onTrimMemory  " + level);
    // Only the running trim levels (moderate, low, critical) are at or below
    // TRIM_MEMORY_RUNNING_CRITICAL, so background levels leave the player alone.
    if (level <= TRIM_MEMORY_RUNNING_CRITICAL && playerView != null) {
      playerView.cancelRestart();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onExitPlay(ExitPlayEvent event) {
    // Stops and releases the player but keeps the reference and the registrations;
    // releaseResources still runs in onDestroy.
    if (event != null && playerView != null) {
      playerView.pause();
      playerView.stop();
      hidePlayerControls();
      playerView.destroy();
      playerView.release();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void getHomeKeyEvent(HomeKeyEvent event) {
    // History is saved before release because the save reads the player's position.
    if (event != null) {
      AppLog.i("PlayActivity", "getHomeKeyEvent");
      saveFavoriteOrHistory(false, false, channelBean);
      releaseResources();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void commitEvaluateEvent(CommitEvaluateEvent event) {
    AppLog.i("PlayActivity", "commitEvaluateEvent event" + event.toString());
    // Sends a rating only for a numeric channel id, marking the request as a rating for
    // commitCallback.
    if (channelBean != null && CommonUtils.isNumber(channelBean.getId())) {
      evaluatePosition = event.position;
      evaluating = true;
      HttpManager httpManager = new HttpManager(commitCallback, this);
      httpManager.request(new EvaluateRequest(Integer.valueOf(channelBean.getId()), event.position),
          BaseResultBean.class);
    }
  }

  @Override
  public void onLinkChanged(final String key) {
    // The login engine calls from its own thread; the stream is reopened on the main thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Ignored when either key is empty or the key has not changed.
        if (!TextUtils.isEmpty(PlayActivity.this.key) && !TextUtils.isEmpty(key)) {
          if (!key.equals(PlayActivity.this.key)) {
            PlayActivity.this.key = key;
            playSelectedLink(true, true);
          }
        }
      }
    });
  }

  /**
   * Reported to LoginManager through getProgrammeId; stays 0 until initChannel sees a numeric id.
   */
  private int channelId = 0;

  @Override
  public int getProgrammeId() {
    return channelId;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void popDismissEvent(PopDismissEvent event) {
    // Closes whichever popups are currently showing.
    AppLog.i("PlayActivity", "popDismissEvent");
    if(subtitlePopup != null && subtitlePopup.isShowing()) {
      subtitlePopup.dismiss();
    }
    if(episodePopup != null && episodePopup.isShowing()) {
      episodePopup.dismiss();
    }
  }

  /*************************************** 接收事件 *********************************************/
}
