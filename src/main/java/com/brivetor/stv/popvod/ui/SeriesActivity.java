/*
 * Shows one series. It reads a ChannelListBean, or a bare channel id, from the launching Intent
 * and requests the full details by numeric id. The reply fills the title, cover, background and a
 * horizontal episode list; picking an episode opens PlayInfoActivity for it. The favorite button
 * flips the favorite flag and saves or deletes the record on a pool thread through CookieDao.
 * onNewIntent resets the flag and reloads everything from the new Intent, so one instance can show
 * a different series.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.ThreadPool;
import com.brivetor.database.VideoFav;
import com.brivetor.database.CookieDao;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.RecommendAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.api.VideoInfoParams;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.client.ImageLoader;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.http.resultBean.RootBean;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.SpaceItemDecoration;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.view.SeriesRecyclerViewTV;

import java.util.ArrayList;

/**
 * Acts as the episode click listener and as the callback for the detail request.
 */
public class SeriesActivity extends BaseActivity implements RecommendAdapter.OnRecommendClickListener, BaseRequest {

    private static final String TAG = "SeriesActivity";

    private SeriesRecyclerViewTV seriesRecycler;
    private ImageView coverIv, backgroundIv;
    private ImageView emptyIv, loadingIv, collectionIv;
    private TextView channelNameTv;
    private LinearLayout favLayout;

    private RecommendAdapter seriesAdapter;
    private ArrayList<ChannelListBean> channelList = new ArrayList<ChannelListBean>();
    /**
     * Set first from the Intent, then replaced by the detailed channel from the reply; onClick and
     * onVideoClick read whichever is current.
     */
    private ChannelListBean channel;
    /**
     * Set to the state after the latest toggle; onClick saves when it becomes true and deletes
     * when it becomes false.
     */
    private boolean favorite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        initViews();
        initRecycler();
    }

    private void initViews() {
        backgroundIv = (ImageView) findViewById(R.id.series_root_iv);//背景图
        emptyIv = (ImageView) findViewById(R.id.empty_iv);//空布局
        coverIv = (ImageView) findViewById(R.id.channel_iv);//电影图片
        channelNameTv = (TextView) findViewById(R.id.channel_name_tv);//电影名称
        favLayout = (LinearLayout) findViewById(R.id.far_ll);//收藏按钮
        seriesRecycler = (SeriesRecyclerViewTV) findViewById(R.id.movie_more_recycler);//集数列表
        // The favorite button takes focus first; it moves to the first episode once the episodes
        // load.
        favLayout.requestFocus();
        loadingIv = (ImageView) findViewById(R.id.loading_iv);
        collectionIv = (ImageView) findViewById(R.id.series_collection_iv);//收藏按钮图片
        favLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The flag is toggled before the check, so the new value decides whether the record is
        // saved or deleted.
        if (v == favLayout) {
            setFavoriteIcon(favorite);
            if (channel != null) {
                // The last three arguments are passed as 0, 0 and 0L.
                final VideoFav videoFav = new VideoFav(channel.getId(), channel.getName(), channel.getType(), channel.getImg(), 0, 0, 0L);
                if (favorite) {//保存影片为喜爱
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            CookieDao.saveFavorite(MyApplication.mContext, videoFav);
                        }
                    });
                    ToastUtil.makeToast(getString(R.string.add_favorite), Toast.LENGTH_SHORT).show();
                } else {
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            CookieDao.deleteFavorite(MyApplication.mContext, channel.getId());
                        }
                    });
                    ToastUtil.makeToast(getString(R.string.cancel_favorite), Toast.LENGTH_SHORT).show();
                }

            } else {
                ToastUtil.makeToast(getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Toggles the favorite state: a favorite becomes unfavorite and the other way round, updating the icon.
     */
    private void setFavoriteIcon(boolean favoriteState) {
        // loadFromIntent calls this with "no stored favorite": true becomes unfav, and a stored
        // record (false) becomes favorite.
        if (favoriteState) {
            favorite = false;
            collectionIv.setBackgroundResource(R.drawable.unfav);
        } else {
            favorite = true;
            collectionIv.setBackgroundResource(R.drawable.favorite);
        }

    }

    private void initRecycler() {
        int imageMargin = (int) mContext.getResources().getDimension(R.dimen._6px_in720p);
        seriesRecycler.addItemDecoration(new SpaceItemDecoration(imageMargin));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        seriesRecycler.setLayoutManager(linearLayoutManager);
        // The adapter shares channelList, so the list is filled in place and notified rather than
        // replaced.
        seriesAdapter = new RecommendAdapter(mContext, channelList, 2);
        seriesAdapter.setVideoClickListener(this);
        seriesRecycler.setAdapter(seriesAdapter);
        loadFromIntent(getIntent());
    }


    /**
     * Only numeric ids are requested; for any other id nothing is sent and the loading icon stays
     * hidden.
     */
    private void requestSeriesInfo(String id) {
        AppLog.i(TAG, "requestSeriesMVInfo  channelId=" + id);
        if (CommonUtils.isNumber(id)) {
            CommonUtils.setVisible(loadingIv, true);
            HttpManager seriesRequest = new HttpManager(this, this);
            VideoInfoParams infoParams = new VideoInfoParams(Integer.valueOf(id));
            seriesRequest.request(infoParams, RootBean.class);
        }
    }

    @Override
    public void onVideoClick(int position) {
        // Indexes the current channel's own episode list, the source that channelList was copied
        // from, and ignores positions beyond it.
        if (channel.getChannelList() != null && channel.getChannelList().size() > position) {
            Intent intent = new Intent(this, PlayInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("video_content", channel.getChannelList().get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.i(TAG, "onKeyDown  keyCode==" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        backgroundIv = null;
        coverIv = null;
        CommonUtils.release();
    }

    @Override
    public void onSuccess(Object data, String cacheTag) {
        showSeries((RootBean) data, cacheTag);
    }

    /**
     * A result code of "4" shows data_empty and empties the list. Otherwise the channel is taken
     * from the reply and its fields shown; a missing channel leaves the screen as it was.
     */
    public void showSeries(RootBean result, String cacheTag) {
        CommonUtils.setVisible(loadingIv, false);
        if (result != null) {
            AppLog.i(TAG, " onNext  cacheTag:" + cacheTag + "\n onNext:" + result.toString());
            if ("4".equals(result.getResult())) {
                ToastUtil.makeToast(getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                if (channelList != null) {
                    channelList.clear();
                    seriesAdapter.notifyDataSetChanged();
                }
            } else {
                channel = result.getChannel();
                if (channel != null) {
                    channelNameTv.setText(channel.getName());
                    // The cover prefers the "POSTER_L" picture and falls back to getImg.
                    String coverUrl = GeneralUtils.getImageUrlByType(channel.getPicturesList(), "POSTER_L");
                    ImageLoader.loadImage(this, coverIv, TextUtils.isEmpty(coverUrl) ? channel.getImg() : coverUrl);
                    // The background prefers the "BACKGROUND" picture, then getBigImg when that is
                    // non-empty, then getImg.
                    String background_url = GeneralUtils.getImageUrlByType(channel.getPicturesList(), "BACKGROUND");//背景图
                    if (!TextUtils.isEmpty(channel.getBigImg())) {
                        ImageLoader.loadImage(this, backgroundIv, TextUtils.isEmpty(background_url) ? channel.getBigImg() : background_url);
                    } else {
                        ImageLoader.loadImage(this, backgroundIv, TextUtils.isEmpty(background_url) ? channel.getImg() : background_url);
                    }

                    if (channel.getChannelList() != null && channel.getChannelList().size() > 0) {
                        emptyIv.setVisibility(View.GONE);
                        channelList.clear();
                        channelList.addAll(channel.getChannelList());
                        seriesAdapter.notifyDataSetChanged();
                        // Focus moves to the first episode after 300 ms, once the list has created
                        // its view holders.
                        seriesRecycler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView.ViewHolder holder = seriesRecycler.findViewHolderForAdapterPosition(0);
                                if (holder != null && holder.itemView != null) {
                                    holder.itemView.requestFocus();
                                }
                            }
                        }, 300);

                    } else {
                        showEmptyView();
                    }
                }
            }
        }
    }

    @Override
    public void onError(String error) {
        AppLog.i(TAG, "httpOnNextListener onError:" + error);
        CommonUtils.setVisible(loadingIv, false);
        ToastUtil.makeToast(getString(R.string.msg_network_check), Toast.LENGTH_SHORT).show();
        showEmptyView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.i(TAG, "onNewIntent");
        // The flag is cleared first so that loadFromIntent rebuilds the favorite state for the new
        // series.
        resetFavorite();
        loadFromIntent(intent);
    }

    private void resetFavorite() {
        favorite = false;
    }

    /**
     * Takes the id from the bean under "video_content"; otherwise it uses the trimmed
     * "video_channel_id" string, which defaults to "". It then starts the request and sets the
     * icon from the stored favorite.
     */
    private void loadFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        channel = (ChannelListBean) bundle.getSerializable("video_content");
        String id;
        if (channel != null) {
            id = channel.getId();
        } else {
            id = (bundle.getString("video_channel_id", "")).trim();
        }
        requestSeriesInfo(id);
        setFavoriteIcon(CookieDao.getFavorite(MyApplication.mContext, id) == null);
    }

    /**
     * Clears the episodes and posts the adapter update to the list's message queue. The icon
     * depends on NetworkUtil.getNetworkType: 0 shows net_broken, and any other value shows the
     * empty image.
     */
    private void showEmptyView() {
        AppLog.i(TAG, "showEmptyDataView");
        if (channelList != null) {
            channelList.clear();
            seriesRecycler.post(new Runnable() {
                @Override
                public void run() {
                    seriesAdapter.notifyDataSetChanged();
                }
            });
        }

        if (NetworkUtil.getNetworkType(this) != 0) {
            emptyIv.setBackgroundResource(R.drawable.empty);
        } else {
            emptyIv.setBackgroundResource(R.drawable.net_broken);
        }
        if (emptyIv.getVisibility() == View.GONE) {
            emptyIv.setVisibility(View.VISIBLE);
        }
    }
}
