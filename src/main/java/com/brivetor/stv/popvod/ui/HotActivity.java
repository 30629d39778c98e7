/*
 * Shows a six-column TV grid of channels returned by one search request, configured by the
 * launching intent's title, video type and order type. initData reads the extras and sets up the
 * grid, then loadChannels sends a SearchRequest through HttpManager with this activity as the
 * callback. onSuccess fills channelList, the list shared with the adapter, and updates the count
 * text; onError and empty results show an empty or broken-network image instead. Focusing an item
 * shows its position, and clicking it opens a detail screen.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.VideoInfoAdapter;
import com.brivetor.stv.popvod.util.GridSpacingDecoration;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.http.api.SearchRequest;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.http.resultBean.SearchBean;
import com.brivetor.stv.popvod.view.HotRecyclerViewTV;

import java.util.ArrayList;

public class HotActivity extends BaseActivity implements VideoInfoAdapter.OnItemClickListener,BaseRequest {
    private HotRecyclerViewTV recyclerView;
    private TextView titleText;
    private TextView pageText;
    private ImageView loadingView;
    private ImageView emptyView;
    private ArrayList<ChannelListBean> channelList;
    private VideoInfoAdapter channelAdapter;
    private String videoType;
    private String orderType;
    /**
     * Size of the last result, shown after the video_sum text and used as the denominator in
     * onItemClick.
     */
    private int channelCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        initViews();
        initData();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_type_tv);
        pageText = (TextView) findViewById(R.id.page_tv);
        loadingView = (ImageView) findViewById(R.id.loading_iv);
        emptyView = (ImageView) findViewById(R.id.empty_iv);
        recyclerView = (HotRecyclerViewTV) findViewById(R.id.hot_recycler);
    }

    /**
     * 滚动优化 - 监听器
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Glide requests are paused whenever the grid is moving and resumed only once it
            // settles idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (Glide.with(HotActivity.this).isPaused()) {
                    Glide.with(HotActivity.this).resumeRequests();
                }
            } else{
                Glide.with(HotActivity.this).pauseRequests();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener before dropping it, then releases CommonUtils.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        CommonUtils.release();
    }



    private void initData() {
        channelList = new ArrayList<ChannelListBean>();
        // Extras give the title, a video type that defaults to the movies channel name, and an
        // order type mapped 1 to new, 2 to hot and 3 to best; any other value, including the
        // default 0, leaves orderType null in the request.
        Bundle bundle = getIntent().getExtras();
        // 标题名称
        titleText.setText(bundle.getString("title_type", ""));
        // 影片类型
        videoType = bundle.getString("video_type", GeneralUtils.getMoviesChannelName());
        // 排序方式
        switch (bundle.getInt("order_type", 0)) {
            case 1:
                orderType = "new";
                break;
            case 2:
                orderType = "hot";
                break;
            case 3:
                orderType = "best";
                break;
        }
        int spacing = (int) mContext.getResources().getDimension(R.dimen._6px_in720p);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, spacing,4));
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 6, GridLayoutManager.VERTICAL, false));
        channelAdapter = new VideoInfoAdapter(this, channelList);
        channelAdapter.setItemClickListener(this);
        recyclerView.setAdapter(channelAdapter);
        //滚动优化
        recyclerView.addOnScrollListener(scrollListener);
        // 获取ChannelList列表
        loadChannels();
    }

    /**
     * 加载ChannelList列表
     */
    private void loadChannels() {
        // 加载数据前显示进度条
        CommonUtils.showLoading(loadingView, true);
        // The loading image stays shown until onSearchResult or onError hides it.
        new HttpManager(this, this).request(new SearchRequest(videoType,orderType,0,0), SearchBean.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(Object response, String cacheTag) {
        // The cast expects the response to be the SearchBean type passed to the request in
        // loadChannels.
        onSearchResult((SearchBean) response,cacheTag);
    }

    public void onSearchResult(SearchBean response, String cacheTag) {
        AppLog.i("HotActivity", "onNext cacheTag  " + cacheTag);
        CommonUtils.showLoading(loadingView, false);
        // A non-empty result replaces channelList's contents in place so the adapter keeps the
        // same list; 20 channels give a count text of video_sum followed by 20, while a missing or
        // empty list shows the empty view and a count of 0.
        if (response != null && response.getChannelList() != null && response.getChannelList().size() > 0) {
            if (channelList != null) {
                channelList.clear();
            }
            channelList.addAll(response.getChannelList());
            channelAdapter.notifyDataSetChanged();
            channelCount = channelList.size();
        }else{
            //加载完数据后无数据则显示空界面
            showEmptyView();
            channelCount = 0;
        }
        pageText.setText(getString(R.string.video_sum) + channelCount);
    }

    @Override
    public void onError(String error) {
        AppLog.i("HotActivity", "onError:" + error);
        CommonUtils.showLoading(loadingView, false);
        // Errors end the same way as an empty result: the count resets to 0 and the empty view is
        // shown, after a network-check toast.
        ToastUtil.makeToast(getString(R.string.msg_network_check),Toast.LENGTH_SHORT).show();
        channelCount = 0;
        pageText.setText(getString(R.string.video_sum) + channelCount);
        showEmptyView();
    }

    /**
     * 无数据时显示空界面
     */
    private void showEmptyView() {
        AppLog.i("HotActivity", "showEmptyDataView");
        if (channelList != null) {
            channelList.clear();
            // The adapter is notified through the view's message queue rather than immediately.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    channelAdapter.notifyDataSetChanged();
                }
            });
        }
        if (NetworkUtil.getNetworkType(HotActivity.this) != 0) {
            //读到数据当无数据时显示
            emptyView.setBackgroundResource(R.drawable.empty);
        } else {
            //无网时显示
            emptyView.setBackgroundResource(R.drawable.net_broken);
        }
        //加载完数据后无数据则显示空界面
        if (emptyView.getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onItemClick(int position, boolean hasFocus) {
        // With focus the page text shows a 1-based position, so position 4 of 20 gives 5/20;
        // without focus the call is handled as a click and opens the detail screen.
        if (hasFocus) {
            pageText.setText((position + 1) + "/" + channelCount);
        } else {
            openDetail(position);
        }
    }

    /**
     * 打开单集或剧集详情
     */
    private void openDetail(int i) {
        Bundle bundle = new Bundle();
        Intent intent;
        // Both targets receive the whole channel bean under video_content and its name as
        // title_type; only the activity differs, SeriesActivity for types that isSpecialType
        // accepts.
        if (GeneralUtils.isSpecialType(channelList.get(i).getType())) {
            intent = new Intent(HotActivity.this, SeriesActivity.class);
            bundle.putSerializable("video_content", channelList.get(i));
        } else {
            intent = new Intent(HotActivity.this, PlayInfoActivity.class);
            bundle.putSerializable("video_content", channelList.get(i));
        }
        bundle.putString("title_type", channelList.get(i).getName());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
