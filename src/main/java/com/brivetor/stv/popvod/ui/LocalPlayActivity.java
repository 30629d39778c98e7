/*
 * Plays a locally stored recording described by a LocalPlayRecord passed in the launching intent,
 * and lets the user pick subtitles fetched over HTTP. loadPlayRecord points the player at a .ts
 * file under the record's directory and sends a subtitle request, whose result comes back through
 * onSuccess or onError. subtitleList is filled in showSubtitleList and shared with the popup
 * adapter, which is created on the first SubtitleClickEvent. subtitleIndex holds the current
 * choice: it comes from the saved record, a server default or a click, and is written back with
 * position and audio track when Back leaves unfinished playback.
 */
package com.brivetor.stv.popvod.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.database.CacheInfo;
import com.brivetor.database.LocalPlayRecord;
import com.brivetor.database.CookieDao;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.SubtitleAdapter;
import com.brivetor.stv.popvod.event.SubtitleClickEvent;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.api.SubtitleRequest;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.GetSubtitleBean;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.view.SubtitlePopupWindow;
import com.brivetor.stv.popvod.view.player.LocalIjkVideoView;
import com.brivetor.subtitle.SubtitleBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own HTTP callback, so subtitle results arrive in onSuccess and onError, and as the
 * subtitle adapter's selection listener.
 */
public class LocalPlayActivity extends BaseActivity implements SubtitleAdapter.OnSubtitleSelectListener, BaseRequest {

    private LocalIjkVideoView playerView;
    private LocalPlayRecord playRecord;
    private ArrayList<SubtitleBean> subtitleList;
    private SubtitlePopupWindow subtitlePopup;
    private SubtitleAdapter subtitleAdapter;
    /**
     * Index into subtitleList of the subtitle in use; -1 means nothing chosen yet. Once loaded,
     * the last entry is the appended no-subtitle item.
     */
    private int subtitleIndex = -1;
    private String vodId;
    /**
     * Set only when the user opens the picker while the list is empty; it turns on the progress
     * and result toasts, so the request made from loadPlayRecord stays silent.
     */
    private boolean findingSubtitle = false;
    private static final String TAG = "LocalPlayActivity";

    @Override
    public void onSuccess(Object result, String tag) {
        // The cast relies on the request being made with GetSubtitleBean.class in
        // requestSubtitles.
        showSubtitleList((GetSubtitleBean) result, tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loacl_play);
        playerView = (LocalIjkVideoView) findViewById(R.id.local_player_view);
        EventBus.getDefault().register(this);

        loadPlayRecord();
    }

    private void loadPlayRecord() {
        Bundle extras = getIntent().getExtras();
        // The record arrives serialized under the "local_play" key; without it the player gets
        // status 1 and no path is set.
        playRecord = (LocalPlayRecord) extras.getSerializable("local_play");
        subtitleList = new ArrayList<>();

        if (playRecord != null) {
            AppLog.i(TAG, "localPlayRecord:  " + playRecord.toString());

            playerView.setVideoName(playRecord.getName());
            // Resume position, audio track and name are handed over before the path, so they are
            // in place when setVideoPath is called.
            playerView.setCurrentPosition(playRecord.getCurPlayTime());
            playerView.setSelectPlayAudioTrackIndex(playRecord.getAudioIndex());
            // The file name is the record id with a .ts suffix, e.g. fileDir "/rec" and id "42"
            // give "/rec/42.ts".
            playerView.setVideoPath(playRecord.getFileDir() + "/" + playRecord.getId() + ".ts");
            vodId = playRecord.getVodId();

            //获取字幕
            requestSubtitles();
        } else {
            AppLog.i(TAG, "localPlayRecord is null");
            playerView.setPlayerStatus(1);
        }
    }

    private void requestSubtitles() {
        // Without a vod id there is nothing to look up, so no request is made and neither
        // onSuccess nor onError runs.
        if (!TextUtils.isEmpty(vodId)) {

            if (findingSubtitle) {
                ToastUtil.makeToast(getString(R.string.local_video_finding_subtitle), Toast.LENGTH_LONG).show();
            }

            // Each call builds a new HttpManager with this activity as both context and callback,
            // so each click on an empty list sends another request.
            new HttpManager(this, this).request(new SubtitleRequest(vodId), GetSubtitleBean.class);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppLog.i(TAG, "onResume");
        // The screen stays on only while the activity is in the foreground; onPause clears the
        // flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppLog.i(TAG, "onPause");
        playerView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.i(TAG, "onDestroy");
        // Teardown runs in order: detach the player from events, stop it, hide its controls,
        // release it; the activity's own EventBus registration is dropped last.
        playerView.unregisterEventBus();
        playerView.stop();

        hidePlayerControls();
        playerView.release();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Time of the last Back press that was consumed; a second Back within 2000 ms falls through to
     * saving and super.
     */
    private long lastBackPressTime = 0;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickSubtitle(SubtitleClickEvent event) {
        AppLog.i(TAG, "onClickSubtitle");

        // The popup and adapter are built once, around the same subtitleList instance, so a later
        // clear and addAll in showSubtitleList reach the adapter through notifyDataSetChanged.
        if (subtitlePopup == null) {
            subtitleAdapter = new SubtitleAdapter(mContext, subtitleList);
            subtitleAdapter.setSubtitleClickListener(this);
            subtitlePopup = new SubtitlePopupWindow(this, subtitleAdapter);
        }

        // With subtitles loaded, the popup opens with the current choice marked. Otherwise a new
        // lookup starts, unless the network type is 0, which only shows a no-network toast.
        if (subtitleList != null && subtitleList.size() > 0) {
            if (subtitleAdapter != null)
                subtitleAdapter.setPlayIndex(subtitleIndex);

            subtitlePopup.showAt(playerView);

        } else {
            if (NetworkUtil.getNetworkType(this) == 0) {
                ToastUtil.makeToast(getString(R.string.local_video_find_subtitle_no_network), Toast.LENGTH_LONG).show();
            } else {
                findingSubtitle = true;
                requestSubtitles();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.i(TAG, "onKeyDown keyCode:" + keyCode);
        // Arrow keys, Menu and key code 2036 first reveal hidden controls and consume the key;
        // when controls are already visible they fall through to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MENU:
            case 2036:
                if (!playerView.isControlVisible()) {
                    showPlayerControls();
                    return true;
                }
                break;

            // Center and Enter show the controls and toggle play and pause, then still pass the
            // key to super.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                togglePlayback();
                break;

            case KeyEvent.KEYCODE_BACK:
                long currentTime = System.currentTimeMillis();
                AppLog.i(TAG, "onKeyDown KEYCODE_BACK");

                // The first Back, or one more than 2000 ms after the last, is consumed: it hides
                // visible controls or shows a press-again toast. E.g. presses at 0 ms and 1500 ms:
                // the first is absorbed, the second saves progress and reaches super.
                if (currentTime - lastBackPressTime > 2000) {
                    if (playerView.isControlVisible()){
                        playerView.hideControlView();
                    } else {
                        ToastUtil.makeToast(getString(R.string.press_again_to_exit_play), Toast.LENGTH_SHORT).show();
                    }
                    lastBackPressTime = currentTime;

                    return true;
                }

                // On exit the resume point is saved unless playback has finished; position and
                // audio track come from the player, the subtitle from this screen's choice, the
                // rest from the record.
                if (playRecord != null && !playerView.isCompleted()) {

                    // Download progress is copied from the record, not taken from the player.
                    CacheInfo cacheInfo = new CacheInfo();
                    cacheInfo.setId(playRecord.getId());
                    cacheInfo.setProgress(playRecord.getProgress());
                    cacheInfo.setName(playRecord.getName());
                    cacheInfo.setChannelImg(playRecord.getChannelImg());
                    cacheInfo.setChannelId(playRecord.getChannelId());
                    cacheInfo.setCurPlayTime(playerView.getCurrentPosition());
                    cacheInfo.setServer(playRecord.getServer());
                    cacheInfo.setFileDir(playRecord.getFileDir());
                    cacheInfo.setVodId(playRecord.getVodId());
                    cacheInfo.setAudioIndex(playerView.getSelectPlayAudioTrackIndex());
                    cacheInfo.setSubtitleIndex(subtitleIndex);
                    CookieDao.saveCacheInfo(LocalPlayActivity.this, cacheInfo);
                }

                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void togglePlayback() {
        // Controls are shown first, so the change of play state is visible on screen.
        playerView.showControlView();
        playerView.togglePlayPause();
    }

    private void showPlayerControls() {
        playerView.showControlView();
    }

    private void hidePlayerControls() {
        playerView.hideControlView();
    }

    /**
     * Called from onSuccess. A non-empty response replaces the list and appends a no-subtitle
     * entry with an empty path at the end. A null or empty list only gives a failure toast, and
     * only when the user asked.
     */
    public void showSubtitleList(GetSubtitleBean getSubtitleBean, String tag) {
        if (getSubtitleBean != null) {

            AppLog.i(TAG, "onNext getSubtitleBean " + getSubtitleBean.toString());

            if (getSubtitleBean.getSubtitleList() != null && getSubtitleBean.getSubtitleList().size() > 0) {
                subtitleList.clear();
                subtitleList.addAll(getSubtitleBean.getSubtitleList());

                SubtitleBean subtitleBean = new SubtitleBean();
                subtitleBean.setFilepath("");
                subtitleBean.setIsdefault(false);
                subtitleBean.setLanguage(getString(R.string.video_no_subtitle));

                subtitleList.add(subtitleBean);
                if (subtitleAdapter != null)
                    subtitleAdapter.notifyDataSetChanged();

                if (findingSubtitle) {
                    ToastUtil.makeToast(getString(R.string.local_video_find_subtitle_ok), Toast.LENGTH_LONG).show();
                }

                //根据playRecord设置默认播放字幕，如果没有则寻找默认字幕
                int savedSubtitleIndex = playRecord.getSubtitleIndex();
                // A saved index inside the list wins; otherwise the first entry flagged default is
                // loaded. If neither applies, subtitleIndex keeps its earlier value and nothing
                // loads. E.g. three server subtitles give size 4, so saved indexes 0 to 3 are
                // accepted.
                if (playRecord != null && savedSubtitleIndex >= 0 && savedSubtitleIndex < subtitleList.size()) {
                    subtitleIndex = savedSubtitleIndex;
                    //加载默认字幕
                    playerView.downloadSubtitle(BaseApi.getBaseUrl() + subtitleList.get(subtitleIndex).getFilepath(), true);
                } else {
                    // The appended entry is never flagged default, so this loop can match only
                    // server entries.
                    for (int i = 0; i < subtitleList.size(); i++) {
                        if (subtitleList.get(i).isdefault()) {
                            subtitleIndex = i;
                            //加载默认字幕
                            playerView.downloadSubtitle(BaseApi.getBaseUrl() + subtitleList.get(subtitleIndex).getFilepath(), true);
                            break;
                        }
                    }
                }
            } else if (findingSubtitle) {
                ToastUtil.makeToast(getString(R.string.local_video_find_subtitle_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onError(String errMsg) {
        AppLog.i(TAG, "onError " + errMsg);
        // Failures of the automatic request are only logged.
        if (findingSubtitle) {
            ToastUtil.makeToast(getString(R.string.local_video_find_subtitle_fail), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSubtitleClick(int position) {
        // Picking the current choice only shows a toast. The last position is the no-subtitle
        // entry and sends an empty path. E.g. with size 4, position 3 sends "" and position 1
        // sends the base URL plus entry 1's file path.
        if(subtitleIndex == position){
            ToastUtil.makeToast(getString(R.string.subtitle_is_using), Toast.LENGTH_SHORT).show();
        }else {
            subtitleIndex = position;
            if (subtitleList != null && subtitleList.size() > subtitleIndex) {
                String subtitlePath = subtitleIndex == subtitleList.size() -1 ? "" : BaseApi.getBaseUrl() + subtitleList.get(subtitleIndex).getFilepath();
                //切换字幕
                playerView.downloadSubtitle(subtitlePath, true);
            }
        }
    }
}
