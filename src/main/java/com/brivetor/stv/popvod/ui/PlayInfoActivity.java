/*
 * Shows the detail screen for one video channel and starts its playback. handleIntent takes the
 * channel from the launching intent: either directly, or by fetching it when a numeric channel id
 * is given. showChannel then fills the favorite and play controls, text fields, rating counts,
 * episode paging or subtitle menu, and requests recommendations. currentChannel is the shared
 * state that all of these steps read. episodeNumbers, episodeRanges and recommendList are handed
 * to adapters and changed in place before each notify. EventBus events and the PlayHandler drive
 * focus moves between the sections, and onNewIntent resets this state before loading a new channel
 * into the same instance.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.database.VideoFav;
import com.brivetor.database.CookieDao;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.EpisodeNumberAdapter;
import com.brivetor.stv.popvod.adapter.EpisodeRangeAdapter;
import com.brivetor.stv.popvod.adapter.SubtitleAdapter;
import com.brivetor.stv.popvod.adapter.RecommendAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.UpdateEvaluateEvent;
import com.brivetor.stv.popvod.event.ToggleEvent;
import com.brivetor.stv.popvod.event.RecommendFocusEvent;
import com.brivetor.stv.popvod.event.EpisodesFocusEvent;
import com.brivetor.stv.popvod.event.PlayChannelEvent;
import com.brivetor.stv.popvod.event.PopDismissEvent;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.SpaceItemDecoration;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.http.client.ImageLoader;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.api.VideoInfoParams;
import com.brivetor.stv.popvod.http.api.RecommendApi;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.http.resultBean.LinksBean;
import com.brivetor.stv.popvod.http.resultBean.RootBean;
import com.brivetor.stv.popvod.http.resultBean.SearchBean;
import com.brivetor.stv.popvod.view.BaseNestedScrollView;
import com.brivetor.stv.popvod.view.BaseRecyclerViewTV;
import com.brivetor.stv.popvod.view.PlayInfoEpisodesRecyclerViewTV;
import com.brivetor.stv.popvod.view.PlayInfoTabEpisodesRecyclerViewTV;
import com.brivetor.stv.popvod.view.RecommendRecyclerViewTV;
import com.brivetor.stv.popvod.view.PayDialog;
import com.brivetor.stv.popvod.view.SubtitlePopupWindow;
import com.brivetor.subtitle.SubtitleBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives its own view clicks and focus changes, and the callbacks of all four adapters. As a
 * BaseRequest, its onSuccess treats the result as a SearchBean.
 */
public class PlayInfoActivity extends BaseActivity implements View.OnFocusChangeListener, EpisodeNumberAdapter.OnEpisodeClickListener,
        EpisodeNumberAdapter.OnEpisodeFocusListener, EpisodeRangeAdapter.OnRangeChangeListener, SubtitleAdapter.OnSubtitleSelectListener,
        RecommendAdapter.OnRecommendClickListener, BaseRequest {

    private static final String LOG_TAG = "PlayInfoActivity";

    /**
     * The channel on screen. It is replaced by network results, set to null by clearChannelRecord
     * and onDestroy, and read by nearly every display and play step.
     */
    private ChannelListBean currentChannel;
    /**
     * Same instance that recommendAdapter holds. searchListener and resetState clear and refill it
     * in place, so the adapter sees the changes after notifyDataSetChanged.
     */
    private ArrayList<ChannelListBean> recommendList;
    private RecommendAdapter recommendAdapter;
    private PlayInfoEpisodesRecyclerViewTV episodesRecycler;
    private BaseNestedScrollView scrollView;
    private ImageView videoImage, favStatusImage, loadingImage;
    private RecommendRecyclerViewTV recommendRecycler;
    private TextView videoNameText, releaseTimeText, videoLongText, videoTypeText, videoAreaText, videoDirectorText, videoStarText, videoLanguageText;
    private TextView evaluateOneText, evaluateTwoText, evaluateThreeText, evaluateFourText, videoScoreText, videoDesText;
    private TextView playStatusText, subtitleStatusText;
    private LinearLayout playStatusLayout, favStatusLayout, subtitleStatusLayout, recommendLayout;
    private PlayInfoTabEpisodesRecyclerViewTV episodesTabRecycler;
    private EpisodeRangeAdapter episodeRangeAdapter;
    private EpisodeNumberAdapter episodesAdapter;
    /**
     * Labels for the episode buttons of the current page and for the range tabs. The same
     * instances are passed to the adapters in setupEpisodeAdapters.
     */
    private ArrayList<String> episodeNumbers, episodeRanges;
    /**
     * Set to 15 or 30 by buildEpisodeRanges. A page index times this value gives the zero-based
     * first episode of that page.
     */
    int episodesPerPage = 15;
    /**
     * Index of the selected range tab. onItemClick(int, boolean) updates it, and focusEpisodesTab
     * and focusRecommendList read it.
     */
    private int currentPage = 0;
    /**
     * Position within the current page last reported by onItemFocused. It is used when focus has
     * to return to the episode list.
     */
    private int episodeFocusIndex = 0;
    private ArrayList<SubtitleBean> subtitleList;
    private SubtitlePopupWindow subtitlePopup;
    private SubtitleAdapter subtitleAdapter;
    // 1 while a delayed focus retry is queued on the handler
    int pendingFocusState = 0;
    private final int MSG_EPISODES_FOCUS = 1;
    private final int MSG_RECOMMEND_FOCUS = 2;
    /**
     * Delay in milliseconds for the retry queued by focusRecyclerItem. focusEpisodesList and
     * focusRecommendList queue their own messages with 200 instead.
     */
    private final int FOCUS_RETRY_DELAY_MS = 300;
    /**
     * Holds the activity only through a WeakReference. onDestroy removes its pending messages and
     * sets it to null.
     */
    private Handler handler = new PlayHandler(this);
    /**
     * Mirrors whether CookieDao has a favorite for the current id. toggleFavorite chooses between
     * delete and insert from this flag.
     */
    private boolean isFavorite = false;
    private LinearLayout episodesLayout;
    /**
     * Last recommendation position reported by RecommendFocusEvent. It is used as the target when
     * focus moves to the recommendation list.
     */
    private int recommendFocusPosition = 0;


    /**
     * Casts the result to SearchBean and hands it to the activity's handleSearchResult, which
     * replaces the shown channel.
     */
    @Override
    public void onSuccess(Object result, String cacheTag) {
        handleSearchResult((SearchBean)result, cacheTag);
    }


    /**
     * Forwards only msg.what to onHandlerMessage. The handler is built during field initialisation
     * and so uses the looper of the thread that creates the activity.
     */
    private static class PlayHandler extends Handler {

        private final WeakReference<PlayInfoActivity> activityRef;

        public PlayHandler(PlayInfoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                PlayInfoActivity activity = activityRef.get();
                activity.onHandlerMessage(msg.what);
            }
        }
    }


    /**
     * The order here matters. Views must be found before listeners are bound, and the
     * recommendation list and adapter must exist before handleIntent, because the recommendation
     * request it can start writes into them. The isRegistered check keeps EventBus from
     * registering the same subscriber twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_info);

        initViews();
        bindListeners();
        initRecommendList();
        handleIntent(getIntent());

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        scrollView = (BaseNestedScrollView) findViewById(R.id.scrollView);
        videoImage = (ImageView) findViewById(R.id.video_iv);
        videoNameText = (TextView) findViewById(R.id.video_name_tv);
        releaseTimeText = (TextView) findViewById(R.id.release_time_tv);
        videoLongText = (TextView) findViewById(R.id.video_long_tv);
        videoTypeText = (TextView) findViewById(R.id.video_type_tv);
        videoAreaText = (TextView) findViewById(R.id.video_area_tv);
        videoDirectorText = (TextView) findViewById(R.id.video_director_tv);
        videoScoreText = (TextView) findViewById(R.id.video_score_tv);
        videoStarText = (TextView) findViewById(R.id.video_star_tv);
        videoDesText = (TextView) findViewById(R.id.vod_video_des);
        videoLanguageText = (TextView) findViewById(R.id.video_language_tv);
        evaluateOneText = (TextView) findViewById(R.id.evaluate_one_tv);
        evaluateTwoText = (TextView) findViewById(R.id.evaluate_two_tv);
        evaluateThreeText = (TextView) findViewById(R.id.evaluate_three_tv);
        evaluateFourText = (TextView) findViewById(R.id.evaluate_four_tv);
        playStatusLayout = (LinearLayout) findViewById(R.id.play_status_ll);
        playStatusText = (TextView) findViewById(R.id.play_status_tv);
        favStatusLayout = (LinearLayout) findViewById(R.id.fav_status_ll);
        favStatusImage = (ImageView) findViewById(R.id.fav_status_iv);
        subtitleStatusLayout = (LinearLayout) findViewById(R.id.subtitle_status_ll);
        subtitleStatusText = (TextView) findViewById(R.id.subtitle_status_tv);
        loadingImage = (ImageView) findViewById(R.id.loading_iv);
        episodesLayout = (LinearLayout) findViewById(R.id.play_info_episodes_ll);
        episodesTabRecycler = (PlayInfoTabEpisodesRecyclerViewTV) findViewById(R.id.episodes_tab_recycler);
        episodesRecycler = (PlayInfoEpisodesRecyclerViewTV) findViewById(R.id.episodes_recycler);
        recommendLayout = (LinearLayout) findViewById(R.id.recommend_ll);
        recommendRecycler = (RecommendRecyclerViewTV) findViewById(R.id.recommend_recycler);
    }

    /**
     * onClick dispatches these three layouts by view id. onFocusChange toggles the selected state
     * of their labels.
     */
    private void bindListeners() {
        playStatusLayout.setOnClickListener(this);
        playStatusLayout.setOnFocusChangeListener(this);
        favStatusLayout.setOnClickListener(this);
        favStatusLayout.setOnFocusChangeListener(this);
        subtitleStatusLayout.setOnClickListener(this);
        subtitleStatusLayout.setOnFocusChangeListener(this);
    }

    /**
     * Spacing between recommendation items comes from a dimension resource through
     * SpaceItemDecoration. The adapter keeps the recommendList instance created here.
     */
    private void initRecommendList() {
        recommendList = new ArrayList<>();
        recommendRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        int offset = (int) getResources().getDimension(R.dimen._33px_in720p);
        recommendRecycler.addItemDecoration(new SpaceItemDecoration(offset));
        recommendAdapter = new RecommendAdapter(this, recommendList, 1);
        recommendAdapter.setVideoClickListener(this);
        recommendRecycler.setAdapter(recommendAdapter);
    }

    /**
     * Expects the intent to carry extras. A non-empty trimmed "video_channel_id" takes precedence
     * and causes a fresh fetch. Only without one is the serialized "video_content" shown as is.
     * With neither, the screen stays empty.
     */
    private void handleIntent(Intent intent) {
        Bundle b = intent.getExtras();
        currentChannel = (ChannelListBean) b.getSerializable("video_content");
        String channelId = b.getString("video_channel_id", "").trim();
        AppLog.i(LOG_TAG, "channelId:" + channelId);

        if (!TextUtils.isEmpty(channelId)) {
            requestVideoInfo(channelId);
        } else if (currentChannel != null) {
            showChannel();
        }
    }

    /**
     * Handles the channel detail response started by requestVideoInfo. It hides the loading image
     * on both success and error.
     */
    private BaseRequest<RootBean> videoInfoListener = new BaseRequest() {

        @Override
        public void onSuccess(Object result, String cacheTag) {
            handleVideoInfo((RootBean)result, cacheTag);
        }

        public void handleVideoInfo(RootBean object, String cacheTag) {
            CommonUtils.showLoading(loadingImage, false);

            if (object != null) {
                AppLog.i(LOG_TAG, "httpOnNextListener onNext  cacheTag:" + cacheTag);
                // Result "4" deletes the stored favorite or play record for the requested id
                // instead of showing anything.
                if ("4".equals(object.getResult())) {
                    clearChannelRecord();
                } else {
                    currentChannel = object.getChannel();

                    if (currentChannel != null) {
                        showChannel();
                    }
                }
            }
        }

        @Override
        public void onError(String error) {
            AppLog.i(LOG_TAG, "httpOnNextListener onError:" + error);
            CommonUtils.showLoading(loadingImage, false);
        }
    };

    /**
     * Only numeric ids start a request, so for example "123" becomes VideoInfoParams(123). A
     * non-numeric id shows no loading indicator and leaves the screen empty.
     */
    private void requestVideoInfo(String channelId) {
        AppLog.i(LOG_TAG, "requestVideoInfo  channelId=" + channelId);

        if (CommonUtils.isNumber(channelId)) {
            CommonUtils.showLoading(loadingImage, true);
            HttpManager httpManager = new HttpManager(videoInfoListener, this);
            VideoInfoParams params = new VideoInfoParams(Integer.valueOf(channelId));
            httpManager.request(params, RootBean.class);
        }
    }

    /**
     * Every caller checks currentChannel for null first, because refreshFavAndPlayStatus and the
     * detail methods dereference it without checking.
     */
    private void showChannel() {
        refreshFavAndPlayStatus();
        showChannelDetails();
        loadRecommendations();
    }

    /**
     * Does nothing without a non-empty tag list or a numeric id. Only the id is sent, with a
     * channel name chosen by type: "6" or "4" use the serials name, "7" or "8" the show name, and
     * anything else the movies name. The response goes to searchListener.
     */
    private void loadRecommendations() {
        if (currentChannel == null || currentChannel.getTagList() == null || currentChannel.getTagList().size() <= 0) {
            return;
        }

        ArrayList<Integer> idList = new ArrayList<>();

        if (CommonUtils.isNumber(currentChannel.getId().trim())) {
            idList.add(Integer.valueOf(currentChannel.getId().trim()));
            HttpManager seriesHttp = new HttpManager(searchListener, this);
            String type;

            if ("6".equals(currentChannel.getType()) || "4".equals(currentChannel.getType())) {
                type = GeneralUtils.getSerialsChannelName();
            } else if ("7".equals(currentChannel.getType()) || "8".equals(currentChannel.getType())) {
                type = GeneralUtils.getShowChannelName();
            } else {
                type = GeneralUtils.getMoviesChannelName();
            }

            RecommendApi seriesVideoParams = new RecommendApi(type, idList, GeneralUtils.isRelease());
            seriesHttp.request(seriesVideoParams, SearchBean.class);
        }
    }

    /**
     * proType "2" hides the favorite button entirely. Otherwise the icon follows the stored
     * favorite, with no toast. The play label reads "continue" when a play record exists.
     */
    private void refreshFavAndPlayStatus() {
        if ("2".equals(currentChannel.getProType())) {
            favStatusLayout.setVisibility(View.GONE);
        } else {
            favStatusLayout.setVisibility(View.VISIBLE);
            if (CookieDao.getFav(MyApplication.mContext, currentChannel.getId()) != null) {
                markFavorite(false);
            } else {
                unmarkFavorite(false);
            }
        }

        if (CookieDao.getPlayRecord(MyApplication.mContext, currentChannel.getId()) != null) {
            playStatusText.setText(getString(R.string.video_continue));
        } else {
            playStatusText.setText(getString(R.string.video_play));
        }
    }

    private void showChannelDetails() {
        showBasicInfo();
        showRatings();
        setupEpisodes();
    }

    /**
     * Types "3" and "7" hide the episode section and build the subtitle menu. Type "4" with at
     * least one link shows the paged episode grid and hides the subtitle button. Any other type
     * leaves both sections as they were.
     */
    private void setupEpisodes() {
        if ("3".equals(currentChannel.getType()) || "7".equals(currentChannel.getType())) {
            episodesLayout.setVisibility(View.GONE);
            setupSubtitles();
        } else if ("4".equals(currentChannel.getType()) && currentChannel != null
                && currentChannel.getLinks() != null && currentChannel.getLinks().size() > 0) {
            episodesLayout.setVisibility(View.VISIBLE);
            subtitleStatusLayout.setVisibility(View.GONE);

            if (episodeNumbers != null) {
                episodeNumbers.clear();
            } else {
                episodeNumbers = new ArrayList<>();
            }

            if (episodeRanges != null) {
                episodeRanges.clear();
            } else {
                episodeRanges = new ArrayList<>();
            }
            buildEpisodeRanges(getEpisodeTotal());
            setupEpisodeAdapters();
        }
    }

    /**
     * Appends to the lists, so callers clear them first. Example with 100 episodes: more than 90
     * gives 30 per page, range is 3, the tabs are "1-30", "31-60" and "61-90", the remainder 10
     * adds "91-100", and the first page shows 1 to 30. With 40 episodes: 15 per page, tabs "1-15",
     * "16-30" and "31-40", and numbers 1 to 15. With 0 episodes both lists stay empty.
     */
    private void buildEpisodeRanges(int totalEpisodes) {
        if (totalEpisodes > 90) {
            episodesPerPage = 30;
        } else {
            episodesPerPage = 15;
        }

        int range = totalEpisodes / episodesPerPage;

        for (int i = 1; i <= range; i++) {
            // The int sum is evaluated before the string concatenation, so i equal to 2 with 15
            // per page yields "16-30".
            episodeRanges.add(1 + (i - 1) * episodesPerPage + "-" + (episodesPerPage * i));
        }

        if (totalEpisodes % episodesPerPage != 0) {
            int startEpisode = range * episodesPerPage + 1;
            episodeRanges.add(startEpisode + "-" + totalEpisodes);
        }

        if (totalEpisodes >= episodesPerPage) {
            for (int i = 0; i < episodesPerPage; i++) {
                episodeNumbers.add("" + (i + 1));
            }
        } else {
            for (int i = 0; i < totalEpisodes; i++) {
                episodeNumbers.add("" + (i + 1));
            }
        }
    }

    /**
     * Prefers the props serial_amount when it is numeric, parsed after trimming. Otherwise it
     * falls back to the links. Returns 0 when there is no channel.
     */
    private int getEpisodeTotal() {
        if (currentChannel != null) {
            if (currentChannel.getProps() != null) {
                if (!TextUtils.isEmpty(currentChannel.getProps().getSerial_amount())) {
                    if (CommonUtils.isNumber(currentChannel.getProps().getSerial_amount())) {
                        return Integer.valueOf(currentChannel.getProps().getSerial_amount().trim());
                    } else {
                        return getEpisodeTotalFromLinks();
                    }
                } else {
                    return getEpisodeTotalFromLinks();
                }
            } else {
                return getEpisodeTotalFromLinks();
            }
        }

        return 0;
    }

    
    /**
     * Takes the index of the last link when it is numeric, so links ending at index "24" give 24
     * even if fewer links exist. Otherwise it uses the link count, and 0 without links. Only
     * called after getEpisodeTotal has checked currentChannel for null.
     */
    private int getEpisodeTotalFromLinks() {
        if (currentChannel.getLinks() != null && currentChannel.getLinks().size() > 0) {
            if (CommonUtils.isNumber(currentChannel.getLinks().get(currentChannel.getLinks().size() - 1).getIndex())) {
                return Integer.valueOf(currentChannel.getLinks().get(currentChannel.getLinks().size() - 1).getIndex());
            } else {
                return currentChannel.getLinks().size();
            }
        }

        return 0;
    }

    /**
     * Each rating entry whose value is 1 to 4 sets the matching text. Other values are skipped,
     * and unmatched texts keep their previous content. Without any ratings, all four texts show 0.
     */
    private void showRatings() {
        if (currentChannel.getRatings() != null && currentChannel.getRatings().size() > 0) {
            int count = currentChannel.getRatings().size();

            for (int i = 0; i < count; i++) {
                switch (currentChannel.getRatings().get(i).getRating()) {
                    case 1:
                        evaluateOneText.setText(formatEvaluateTime(currentChannel.getRatings().get(i).getRatingTime()));
                        break;
                    case 2:
                        evaluateTwoText.setText(formatEvaluateTime(currentChannel.getRatings().get(i).getRatingTime()));
                        break;
                    case 3:
                        evaluateThreeText.setText(formatEvaluateTime(currentChannel.getRatings().get(i).getRatingTime()));
                        break;
                    case 4:
                        evaluateFourText.setText(formatEvaluateTime(currentChannel.getRatings().get(i).getRatingTime()));
                        break;
                }
            }
        } else {
            evaluateOneText.setText(formatEvaluateTime(0));
            evaluateTwoText.setText(formatEvaluateTime(0));
            evaluateThreeText.setText(formatEvaluateTime(0));
            evaluateFourText.setText(formatEvaluateTime(0));
        }
    }

    /**
     * Appends the localized suffix after a space, so 12 becomes "12 " followed by the resource
     * text.
     */
    private String formatEvaluateTime(int time) {
        return time + " " + getString(R.string.play_info__evaluate_time);
    }


    /**
     * Acts only when there are exactly four ratings and position is at least 1. Positions above 4
     * match no case in updateRatingTexts and change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEvaluateEvent(UpdateEvaluateEvent event) {
        AppLog.i(LOG_TAG, "updateEvaluateEvent " + event.toString());

        if (event.position >= 1 && currentChannel != null && currentChannel.getRatings() != null
                && currentChannel.getRatings().size() == 4) {
            updateRatingTexts(event.position);
        }
    }

    /**
     * Assumes rating entries 0 to 3 belong to positions 1 to 4. The chosen position shows its
     * stored count plus one and the others show their stored counts, so with counts 5, 7, 2, 0 and
     * position 2 the texts read 5, 8, 2, 0. The stored counts are not changed, so repeated events
     * still add only one.
     */
    private void updateRatingTexts(int position) {
        switch (position) {
            case 1:
                evaluateOneText.setText(formatEvaluateTime(currentChannel.getRatings().get(0).getRatingTime() + 1));
                evaluateTwoText.setText(formatEvaluateTime(currentChannel.getRatings().get(1).getRatingTime()));
                evaluateThreeText.setText(formatEvaluateTime(currentChannel.getRatings().get(2).getRatingTime()));
                evaluateFourText.setText(formatEvaluateTime(currentChannel.getRatings().get(3).getRatingTime()));
                break;
            case 2:
                evaluateOneText.setText(formatEvaluateTime(currentChannel.getRatings().get(0).getRatingTime()));
                evaluateTwoText.setText(formatEvaluateTime(currentChannel.getRatings().get(1).getRatingTime() + 1));
                evaluateThreeText.setText(formatEvaluateTime(currentChannel.getRatings().get(2).getRatingTime()));
                evaluateFourText.setText(formatEvaluateTime(currentChannel.getRatings().get(3).getRatingTime()));
                break;
            case 3:
                evaluateOneText.setText(formatEvaluateTime(currentChannel.getRatings().get(0).getRatingTime()));
                evaluateTwoText.setText(formatEvaluateTime(currentChannel.getRatings().get(1).getRatingTime()));
                evaluateThreeText.setText(formatEvaluateTime(currentChannel.getRatings().get(2).getRatingTime() + 1));
                evaluateFourText.setText(formatEvaluateTime(currentChannel.getRatings().get(3).getRatingTime()));
                break;
            case 4:
                evaluateOneText.setText(formatEvaluateTime(currentChannel.getRatings().get(0).getRatingTime()));
                evaluateTwoText.setText(formatEvaluateTime(currentChannel.getRatings().get(1).getRatingTime()));
                evaluateThreeText.setText(formatEvaluateTime(currentChannel.getRatings().get(2).getRatingTime()));
                evaluateFourText.setText(formatEvaluateTime(currentChannel.getRatings().get(3).getRatingTime() + 1));
                break;

        }
    }

    /**
     * Uses the "POSTER_L" picture when its URL is non-empty, and the channel's img field
     * otherwise. Without props, only the image, description and name are updated, and the other
     * fields keep their earlier text. An empty runtime uses a separate string with no format
     * argument.
     */
    private void showBasicInfo() {
        String imageUrl = GeneralUtils.getImageUrlByType(currentChannel.getPicturesList(), "POSTER_L");
        ImageLoader.loadImage(this, videoImage, TextUtils.isEmpty(imageUrl) ? currentChannel.getImg() : imageUrl);
        videoDesText.setText(Html.fromHtml(String.format(getString(R.string.video_des),
                        CommonUtils.safeText(currentChannel.getDescription())))
        );
        videoNameText.setText(currentChannel.getName());

        if (currentChannel.getProps() != null) {
            releaseTimeText.setText(Html.fromHtml(String.format(getString(R.string.video_release_time),
                            CommonUtils.safeText(currentChannel.getProps().getRelease_time())))
            );

            if (TextUtils.isEmpty(currentChannel.getProps().getRuntime())) {
                videoLongText.setText(Html.fromHtml(getString(R.string.video_long_empty)));
            } else {
                videoLongText.setText(Html.fromHtml(String.format(getString(R.string.video_long), currentChannel.getProps().getRuntime())));
            }

            videoTypeText.setText(Html.fromHtml(String.format(getString(R.string.video_type),
                            CommonUtils.safeText(currentChannel.getProps().getType())))
            );

            videoAreaText.setText(Html.fromHtml(String.format(getString(R.string.video_area),
                            CommonUtils.safeText(currentChannel.getProps().getCountry())))
            );

            videoDirectorText.setText(Html.fromHtml(String.format(getString(R.string.video_director),
                            CommonUtils.safeText(currentChannel.getProps().getDirector())))
            );

            videoStarText.setText(Html.fromHtml(String.format(getString(R.string.video_star),
                            CommonUtils.safeText(currentChannel.getProps().getStars())))
            );

            videoScoreText.setText(Html.fromHtml(String.format(getString(R.string.video_score),
                            CommonUtils.safeText(currentChannel.getScore() + "")))
            );

            videoLanguageText.setText(Html.fromHtml(String.format(getString(R.string.video_language),
                            CommonUtils.safeText(currentChannel.getProps().getLanguage())))
            );
        }
    }

    /**
     * Creates new adapters on every call, each wrapping the shared number and range lists, with
     * this activity as click and focus listener.
     */
    private void setupEpisodeAdapters() {
        episodesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        episodesAdapter = new EpisodeNumberAdapter(mContext, episodeNumbers);
        episodesAdapter.setItemClickListener(this);
        episodesAdapter.setItemFocusListener(this);
        episodesRecycler.setAdapter(episodesAdapter);

        episodesTabRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        episodeRangeAdapter = new EpisodeRangeAdapter(mContext, episodeRanges);
        episodeRangeAdapter.setItemClickListener(this);
        episodesTabRecycler.setAdapter(episodeRangeAdapter);
    }

    /**
     * Only records the position; focusEpisodesList and the handler retry read it later.
     */
    @Override
    public void onItemFocused(int position) {
        episodeFocusIndex = position;
    }

    /**
     * Converts the page-relative button to an absolute zero-based episode. Page 2 with 15 per page
     * and position 3 gives 33, which is played only if the total exceeds 33. needAccurate is true,
     * so playVideo then maps episode 34 to its link.
     */
    @Override
    public void onItemClick(int position) {
        if (currentChannel != null && "4".equals(currentChannel.getType())) {
            if (currentChannel.getLinks() != null && getEpisodeTotal() > currentPage * episodesPerPage + position) {
                playVideo(currentChannel, currentPage * episodesPerPage + position, -1, false, true);
            }
        }
    }

    /**
     * A range tab was chosen. For a new page the numbers are rebuilt, so with 40 episodes, 15 per
     * page and position 2 the list becomes 31 to 40, and the adapter's play index is set to -1.
     * Choosing the same page only refreshes the list.
     */
    @Override
    public void onItemClick(int position, boolean userAction) {
        if (position != currentPage) {
            int episodeCount = getEpisodeTotal();

            if (episodeNumbers != null) {
                episodeNumbers.clear();
            }

            if (episodeCount >= (position + 1) * episodesPerPage) {
                for (int i = episodesPerPage * position; i < (position + 1) * episodesPerPage; i++) {
                    episodeNumbers.add("" + (i + 1));
                }
            } else {
                for (int i = episodesPerPage * position; i < episodeCount; i++) {
                    episodeNumbers.add("" + (i + 1));
                }
            }
            episodesAdapter.setPlayIndex(-1);
        }

        episodesAdapter.notifyDataSetChanged();
        currentPage = position;
    }

    // Focuses the item if its view holder exists, otherwise retries once later via the handler
    private void focusRecyclerItem(int position, BaseRecyclerViewTV recycler, int msgType) {
        recycler.scrollToPosition(position);

        // scrollToPosition has to come first so the holder can exist. If layout has not yet
        // created it, the lookup returns null and the retry path runs.
        if (recycler.findViewHolderForAdapterPosition(position) != null) {
            View itemView = recycler.findViewHolderForAdapterPosition(position).itemView;

            if (itemView != null) {
                itemView.requestFocus();
                pendingFocusState = 0;
            }
        } else {
            // Once a retry is pending or has failed, pendingFocusState stays 1 until a later
            // success or resetState. While it is 1, no new message is queued here.
            handler.removeMessages(msgType);
            if (pendingFocusState != 1) {
                handler.sendEmptyMessageDelayed(msgType, FOCUS_RETRY_DELAY_MS);
                pendingFocusState = 1;
            }
        }
    }

    /**
     * Re-runs the focus attempt with the positions stored at the time the message arrives, not
     * those at the time it was sent.
     */
    private void onHandlerMessage(int what) {
        switch (what) {
            case MSG_EPISODES_FOCUS:
                focusRecyclerItem(episodeFocusIndex, episodesRecycler, MSG_EPISODES_FOCUS);
                break;

            case MSG_RECOMMEND_FOCUS:
                focusRecyclerItem(recommendFocusPosition, recommendRecycler, MSG_RECOMMEND_FOCUS);
                break;
        }
    }

    /**
     * Uses the subtitles of the first link that has any, and appends an entry with an empty path,
     * not default, labeled "no subtitle", as the last position. A link with two subtitles
     * therefore gives three entries, and index 2 means none. If no link has subtitles, the button
     * is hidden.
     */
    private void setupSubtitles() {
        subtitleList = new ArrayList<>();

        if (currentChannel.getLinks() != null && currentChannel.getLinks().size() > 0) {
            for (LinksBean linkInfo : currentChannel.getLinks()) {
                if (linkInfo.getSubtitleList() != null && linkInfo.getSubtitleList().size() > 0) {
                    if (subtitleList != null) {
                        subtitleList.clear();
                    }

                    subtitleList.addAll(linkInfo.getSubtitleList());
                    SubtitleBean noSubtitle = new SubtitleBean();
                    noSubtitle.setFilepath("");
                    noSubtitle.setIsdefault(false);
                    noSubtitle.setLanguage(getString(R.string.video_no_subtitle));
                    subtitleList.add(noSubtitle);
                    subtitleStatusLayout.setVisibility(View.VISIBLE);
                    subtitleAdapter = new SubtitleAdapter(this, subtitleList);
                    subtitleAdapter.setSubtitleClickListener(this);
                    // The popup is rebuilt around the new adapter on its next show.
                    subtitlePopup = null;
                    break;
                }
            }
        }

        if (subtitleList == null || subtitleList.size() == 0) {
            subtitleStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the icon, the flag and an optional toast. toggleFavorite does the storage
     * itself.
     */
    private void markFavorite(boolean showHint) {
        isFavorite = true;
        favStatusImage.setBackgroundResource(R.drawable.favorite);

        if (showHint) {
            ToastUtil.makeText(getString(R.string.add_favorite), Toast.LENGTH_SHORT).show();
        }
    }

    private void unmarkFavorite(boolean showHint) {
        isFavorite = false;
        favStatusImage.setBackgroundResource(R.drawable.unfav);

        if (showHint) {
            ToastUtil.makeText(getString(R.string.cancel_favorite), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The three ids are the layouts registered in bindListeners. Other views are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_status_ll:
                onPlayStatusClick();
                break;

            case R.id.fav_status_ll:
                toggleFavorite();
                break;

            case R.id.subtitle_status_ll:
                showSubtitleMenu();
                break;
        }
    }

    /**
     * Passes -1 for both the episode and the subtitle, and skips link mapping.
     */
    private void onPlayStatusClick() {
        if (currentChannel != null) {
            playVideo(currentChannel, -1, -1, false, false);
        } else {
            ToastUtil.makeText(getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the favorite, or stores a new one with the id, name, type, image, two zero fields
     * and the current time. Channels with proType "2" are refused with a toast instead.
     */
    private void toggleFavorite() {
        if (currentChannel != null) {
            if (isFavorite) {
                unmarkFavorite(true);
                CookieDao.deleteFav(MyApplication.mContext, currentChannel.getId());
            } else {
                if (!"2".equals(currentChannel.getProType())) {
                    markFavorite(true);
                    VideoFav bean = new VideoFav(currentChannel.getId(), currentChannel.getName(), currentChannel.getType(),
                            currentChannel.getImg(), 0, 0, System.currentTimeMillis());
                    CookieDao.insertFav(MyApplication.mContext, bean);
                } else {
                    ToastUtil.makeText(getString(R.string.adult_video_not_add_favorite), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            ToastUtil.makeText(getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The popup is built once per subtitle adapter and reuses it. It only appears after subtitles
     * have been set up.
     */
    private void showSubtitleMenu() {
        if (subtitlePopup == null && subtitleAdapter != null) {
            subtitlePopup = new SubtitlePopupWindow(this, subtitleAdapter);
        }

        if (subtitlePopup != null) {
            subtitlePopup.showAtLocation(videoImage, Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL, 0, 0);
        }
    }

    /**
     * The checks run in this order: a null video shows a toast, a non-VIP user is sent to
     * LoginActivity with the play-info flag, link mapping runs when requested, and then the
     * channel either goes to PayDialog or to PlayActivity. The PayDialog branch is taken when
     * currentChannel has proType "2" and forceLogin is off.
     */
    private void playVideo(ChannelListBean video, int index, int subtitleIndex, boolean isFromRecommend, boolean needAccurate) {
        AppLog.i(LOG_TAG, "toPlayVideo  epsIndex:" + index);

        if (video == null) {
            ToastUtil.makeText(getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!AppConfig.isVip) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra(AppConfig.loginFromPlayInfo, true);
            startActivity(intent);
            return;
        }

        // Map the episode number to the position of the matching link
        if (needAccurate && index >= 0) {
            if (video.getLinks() != null && video.getLinks().size() > 0) {
                int count = video.getLinks().size();
                boolean hasEpisode = false;

                // Example: index 4 with link indexes "1", "2", "5", "6". Index 4 plus 1 equals 5
                // at i equal to 2, so index becomes 2. No match shows video_miss and stops. With
                // no links, the index passes through unchanged.
                for (int i = 0; i < count; i++) {
                    if (video.getLinks().get(i) != null) {
                        if (CommonUtils.isNumber(video.getLinks().get(i).getIndex().trim())) {
                            if (index + 1 == Integer.valueOf(video.getLinks().get(i).getIndex().trim())) {
                                hasEpisode = true;
                                index = i;
                                break;
                            }
                        }
                    }
                }

                if (!hasEpisode) {
                    ToastUtil.makeText(getString(R.string.video_miss), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        if ("2".equals(currentChannel.getProType()) && !AppConfig.forceLogin) {
            PayDialog payDialog = new PayDialog(this, video, index, subtitleIndex);
            payDialog.show();
        } else {
            Intent intent = new Intent(this, PlayActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("video_is_recommend", isFromRecommend);
            b.putSerializable("video_content", video);

            // Calls from recommendation events send no subtitle list, so only the current
            // channel's subtitles travel to the player.
            if (!isFromRecommend) {
                b.putSerializable("video_subtitle", subtitleList);
            }

            b.putInt("video_play_index", index);
            b.putInt("video_subtitle_index", subtitleIndex);
            intent.putExtras(b);
            startActivity(intent);

            // The label switches to "continue" only when the video just started is the channel
            // shown here.
            if (currentChannel.getId() != null && currentChannel.getId().equals(video.getId())) {
                playStatusText.setText(getString(R.string.video_continue));
            }
        }
    }

    /**
     * Back closes an open subtitle popup first and consumes the key. Otherwise it calls finish and
     * still passes the key to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (subtitlePopup != null && subtitlePopup.isShowing()) {
                subtitlePopup.dismiss();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters from EventBus, drops queued focus retries, and releases the channel, list and
     * view references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (currentChannel != null) {
            currentChannel = null;
        }

        if (recommendList != null) {
            recommendList.clear();
            recommendList = null;
        }

        scrollView = null;
        episodesTabRecycler = null;
        episodesRecycler = null;
        recommendRecycler = null;
        CommonUtils.clearCache();
    }

    /**
     * Replaces the shown channel with the first channel of the result, or clears the stored record
     * on result "4". The inner method of the same name in searchListener only fills
     * recommendations.
     */
    public void handleSearchResult(SearchBean object, String cacheTag) {
        CommonUtils.showLoading(loadingImage, false);

        if (object != null) {
            AppLog.i(LOG_TAG, "onNext  cacheTag:" + cacheTag + "\n onNext:"+object.toString());

            if ("4".equals(object.getResult())) {
                clearChannelRecord();
            } else {
                ArrayList<ChannelListBean> channels = object.getChannelList();

                if (channels != null && channels.size() > 0) {
                    currentChannel = channels.get(0);

                    if (currentChannel != null) {
                        showChannel();
                    }
                }
            }
        }
    }

    /**
     * Reads the id and save_type from getIntent, which onNewIntent keeps current. save_type 1
     * deletes the favorite, 2 deletes the play record, and any other value deletes nothing. The
     * screen is not redrawn afterwards.
     */
    private void clearChannelRecord() {
        String channelId = getIntent().getExtras().getString("video_channel_id", "").trim();

        if (!TextUtils.isEmpty(channelId)) {
            if (1 == getIntent().getExtras().getInt("save_type")) {
                CookieDao.deleteFav(MyApplication.mContext, channelId);
            } else if (2 == getIntent().getExtras().getInt("save_type")) {
                CookieDao.deleteRecord(MyApplication.mContext, channelId);
            }
        }

        currentChannel = null;
    }

    /**
     * Only logs the error and hides the loading image; the screen keeps its current content.
     */
    @Override
    public void onError(String error) {
        AppLog.i(LOG_TAG, "onError:" + error);
        CommonUtils.showLoading(loadingImage, false);
    }
    
    /**
     * Fills recommendList in place and notifies the adapter. An empty or null result, or an error,
     * hides the recommendation section.
     */
    private BaseRequest<SearchBean> searchListener = new BaseRequest() {

        @Override
        public void onSuccess(Object result, String cacheTag) {
            handleSearchResult((SearchBean) result, cacheTag);
        }

        public void handleSearchResult(SearchBean object, String cacheTag) {
            AppLog.i(LOG_TAG, "searchBeanHttpOnNextListener onNext  cacheTag:" + cacheTag);

            if (object != null && object.getChannelList() != null && object.getChannelList().size() > 0) {
                recommendLayout.setVisibility(View.VISIBLE);

                if (recommendList != null) {
                    recommendList.clear();
                }

                recommendList.addAll(object.getChannelList());
                recommendAdapter.notifyDataSetChanged();
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(String error) {
            recommendLayout.setVisibility(View.GONE);
        }
    };


    /**
     * Re-reads the stored favorite whenever a ToggleEvent arrives, so the icon stays in step with
     * changes made elsewhere. No toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFavStatus(ToggleEvent event) {
        AppLog.i(LOG_TAG, "showFavStatus  UpdateVodRecordEvent");
        if (currentChannel == null) {
            return;
        }
        if (CookieDao.getFav(MyApplication.mContext, currentChannel.getId()) != null) {
            markFavorite(false);
        } else {
            unmarkFavorite(false);
        }
    }

    /**
     * Marks the call as coming from a recommendation, so no subtitle list is attached.
     * needAccurate is false, so the event position is used as the link index unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PlayAdultVideo(PlayChannelEvent event) {
        if (event != null) {
            playVideo(event.getChannel(), event.getPosition(), event.getSubtitleIndex(), true, false);
        }
    }

    /**
     * Stores the position that focusRecommendList and the MSG_RECOMMEND_FOCUS retry move focus to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recommendItemGetFocus(RecommendFocusEvent event) {
        if (event != null) {
            recommendFocusPosition = event.getPosition();
            AppLog.i(LOG_TAG, "recommendItemGetFocus "+recommendFocusPosition);
        }
    }

    /**
     * position indexes subtitleList, whose last entry is the added no-subtitle item. The popup is
     * closed before playback starts.
     */
    @Override
    public void onSubtitleClick(int position) {
        if (currentChannel != null && currentChannel.getLinks() != null) {
            if (subtitlePopup != null && subtitlePopup.isShowing()) {
                subtitlePopup.dismiss();
            }

            playVideo(currentChannel, -1, position, false, false);
        }
    }

    /**
     * Special types open SeriesActivity. Others open another detail screen with only
     * "video_content" and no channel id, so its handleIntent shows the passed channel without
     * fetching. The name goes along as "title_type".
     */
    @Override
    public void onVideoClick(int position) {
        Bundle b = new Bundle();
        Intent intent;

        if (GeneralUtils.isSpecialType(recommendList.get(position).getType())) {
            intent = new Intent(this, SeriesActivity.class);
            b.putSerializable("video_content", recommendList.get(position));
        } else {
            intent = new Intent(this, PlayInfoActivity.class);
            b.putSerializable("video_content", recommendList.get(position));
        }

        b.putString("title_type", recommendList.get(position).getName());
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * The label's selected state follows focus. The favorite layout is registered too, but has no
     * branch here and changes nothing.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == playStatusLayout) {
            if (hasFocus) {
                playStatusText.setSelected(true);
            } else {
                playStatusText.setSelected(false);
            }
        } else if (view == subtitleStatusLayout) {
            if (hasFocus) {
                subtitleStatusText.setSelected(true);
            } else {
                subtitleStatusText.setSelected(false);
            }
        }
    }

    /**
     * Event types 3 to 6 pick one focus or scroll action, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void episodesRecyclergetFocus(EpisodesFocusEvent event) {
        if (event.getType() == 3) {
            focusRecommendList();
        } else if (event.getType() == 4) {
            focusEpisodesList();
        } else if (event.getType() == 5) {
            focusEpisodesTab();
        } else if (event.getType() == 6) {
            scrollContentTo(0);
        }
    }

    /**
     * Focuses the current range tab only if its holder is already laid out. There is no retry.
     */
    private void focusEpisodesTab() {
        RecyclerView.ViewHolder holder = episodesTabRecycler.findViewHolderForAdapterPosition(currentPage);

        if (holder != null && holder.itemView != null) {
            holder.itemView.requestFocus();
        }
    }

    /**
     * With episode buttons, it focuses the remembered one or queues MSG_EPISODES_FOCUS after 200
     * ms and returns before scrolling. Without any, focus goes to the play button. Successful
     * paths scroll to the top.
     */
    private void focusEpisodesList() {
        if (episodeNumbers != null && episodeNumbers.size() > 0) {
            RecyclerView.ViewHolder holder = episodesRecycler.findViewHolderForAdapterPosition(episodeFocusIndex);

            if (holder == null || holder.itemView == null) {
                handler.sendEmptyMessageDelayed(MSG_EPISODES_FOCUS, 200);
                return;
            }

            holder.itemView.requestFocus();
        } else {
            playStatusLayout.requestFocus();
        }

        scrollContentTo(0);
    }

    /**
     * When range tabs exist, the current tab gets focus. Only otherwise does the recommendation at
     * recommendFocusPosition get focus, with a 200 ms retry if its holder is missing. Both success
     * paths scroll down by a dimension resource.
     */
    private void focusRecommendList() {
        if (episodeRanges != null && episodeRanges.size() > 0) {
            RecyclerView.ViewHolder holder = episodesTabRecycler.findViewHolderForAdapterPosition(currentPage);

            if (holder != null && holder.itemView != null) {
                holder.itemView.requestFocus();
                scrollContentTo((int) getResources().getDimension(R.dimen._400px_in720p));
            }
        } else if (recommendList != null && recommendList.size() > 0) {
            recommendRecycler.scrollToPosition(recommendFocusPosition);
            RecyclerView.ViewHolder holder = recommendRecycler.findViewHolderForAdapterPosition(recommendFocusPosition);

            if (holder != null && holder.itemView != null) {
                holder.itemView.requestFocus();
                scrollContentTo((int) getResources().getDimension(R.dimen._400px_in720p));
            } else {
                handler.sendEmptyMessageDelayed(MSG_RECOMMEND_FOCUS, 200);
            }
        }
    }

    /**
     * Scrolls to an absolute y offset and keeps x at 0.
     */
    private void scrollContentTo(int y) {
        scrollView.scrollTo(0, y);
    }


    /**
     * Lets other components close the subtitle popup; nothing happens if it is not showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popDismissEvent(PopDismissEvent event) {
        AppLog.i(LOG_TAG, "popDismissEvent");
        if (subtitlePopup != null && subtitlePopup.isShowing()) {
            subtitlePopup.dismiss();
        }
    }

    /**
     * Lets this same instance show a new channel by resetting focus and list state before
     * handleIntent runs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // clearChannelRecord reads the ids of the current request from getIntent().
        setIntent(intent);
        resetState();
        handleIntent(intent);
    }

    /**
     * Lists are cleared in place right away. Their adapters are notified through posted runnables
     * that run later on the views' message queue. Lists that are already empty are left untouched,
     * so no notify is posted for them.
     */
    private void resetState() {
        isFavorite = false;
        currentPage = 0;
        pendingFocusState = 0;
        episodeFocusIndex = 0;
        recommendFocusPosition = 0;

        if (episodeNumbers != null && episodeNumbers.size() > 0) {
            episodeNumbers.clear();
            episodesRecycler.post(new Runnable() {

                @Override
                public void run() {
                    episodesAdapter.notifyDataSetChanged();
                }
            });
        }

        if (episodeRanges != null && episodeRanges.size() > 0) {
            episodeRanges.clear();
            episodesTabRecycler.post(new Runnable() {

                @Override
                public void run() {
                    episodeRangeAdapter.notifyDataSetChanged();
                }
            });
        }

        if (recommendList != null && recommendList.size() > 0) {
            recommendList.clear();
            recommendRecycler.post(new Runnable() {

                @Override
                public void run() {
                    recommendAdapter.notifyDataSetChanged();
                    recommendLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
