/*
 * Implements a TV search screen. An on-screen A–Z/0–9 keyboard and the remote's keys build a
 * keyword, and a debounced request fetches the first 80 matching videos into a four-column grid.
 * Scrolling to the bottom of the grid fetches the following pages of 80. keyWord, lastKeyWord and
 * searchTag together decide whether a delayed search still runs and whether its reply is still
 * current, while page and total drive paging and the position counter. Clicking a result opens
 * SeriesActivity or PlayInfoActivity, passing the chosen ChannelListBean under "video_content".
 */
package com.brivetor.stv.popvod.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.KeyAdapter;
import com.brivetor.stv.popvod.adapter.VideoInfoAdapter;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.http.api.SearchApi;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.http.resultBean.SearchBean;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.GridSpacingDecoration;
import com.brivetor.stv.popvod.view.BaseRecyclerViewTV;
import com.brivetor.stv.popvod.view.SearchRecyclerViewTV;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as click listener for its own keys, as key and item listener for both adapters, and as the
 * callback for first-page search replies; later pages go to moreListener instead.
 */
public class SearchActivity extends BaseActivity implements VideoInfoAdapter.OnItemClickListener, KeyAdapter.OnKeyClickListener, BaseRequest {

    private static final String TAG = "SearchActivity";

    private TextView pageTv, keyTv;//搜索结果的总数
    private ImageView emptyIv, loadingIv, bottomLoadingIv;//空布局图标

    private BaseRecyclerViewTV keyboardGrid;//搜索键盘
    private RelativeLayout deleteLayout, clearLayout, spaceLayout;//删除键、清空键，空格键
    private SearchRecyclerViewTV resultRecycler;//影片结果列表
    private KeyAdapter keyboardAdapter;
    private VideoInfoAdapter resultAdapter;//影片结果适配器

    private ArrayList<String> keyList;//供键盘列表使用
    private ArrayList<ChannelListBean> channelList = new ArrayList<>();//供影片列表使用


    /**
     * Grows by appendKey and shrinks by deleteLastKey or the clear key; every change is mirrored
     * into keyTv.
     */
    private String keyWord = "";//搜索关键字
    /**
     * Set to keyWord when a search is scheduled or results are cleared; doSearch runs only while
     * it still equals keyWord.
     */
    private String lastKeyWord = "";//上一次搜索的关键字，防止重复搜索。
    /**
     * The tag (request path) of the first-page search last sent, emptied when the keyword changes,
     * so a reply for an earlier keyword is not shown.
     */
    private String searchTag = "";
    /**
     * Also bounds paging: loadMore stops once pageCount(total, 80) pages exist or channelList
     * already holds total items.
     */
    private int total = 0;//上一次搜索的结果总数。
    /**
     * Carries message 1, the delayed trigger for doSearch.
     */
    private final Handler handler = new SearchHandler(this);

    /**
     * Set when a next-page request starts and reset in hideLoadingMore, so only one page request
     * is in flight at a time.
     */
    private boolean loadingMore = false;//请求分页
    /**
     * Starts at 1 for each new search; onItemClick also rewrites it from the focused position, so
     * loadMore asks for the page after the one being viewed.
     */
    private int page = 1;//搜索结果记录当前页码数


    /**
     * Receives replies for pages after the first, appending them rather than replacing the list as
     * showResult does.
     */
    private BaseRequest<SearchBean> moreListener = new BaseRequest() {


        @Override
        public void onSuccess(Object data, String cacheTag) {
            showMoreResult((SearchBean) data, cacheTag);
        }

        @Override
        public void onError(String error) {
            // page only advances when a next page arrives, so a failed one leaves it as it is.
            hideLoadingMore();

        }


        // Appends the new page and reports only the inserted range. For example, with 80 items and
        // an 80-item page, temSize 80 and realSize 160 give an insert of 80 items at position 80.
        public void showMoreResult(SearchBean result, String cacheTag) {
            hideLoadingMore();
            AppLog.i(TAG, "httpMoreListener  cacheTag:" + cacheTag + "\n onNext:" + result);
            if (result != null && result.getChannelList() != null && result.getChannelList().size() > 0) {
                int temSize = channelList.size();
                channelList.addAll(result.getChannelList());
                int realSize = channelList.size();
                AppLog.i(TAG, "temSize:" + temSize + "  realSize:" + realSize);
                resultAdapter.notifyItemRangeInserted(temSize, realSize - temSize);
                // The page number advances only when a network is present; otherwise the grid
                // scrolls back half a screen instead.
                if (!GeneralUtils.isNoNetwork()) {
                    page++;
                } else {
                    resultRecycler.scrollBackHalf();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        initListeners();
        initLists();
    }

    private void initViews() {
        pageTv = (TextView) findViewById(R.id.page_tv);
        emptyIv = (ImageView) findViewById(R.id.empty_iv);
        loadingIv = (ImageView) findViewById(R.id.loading_iv);
        bottomLoadingIv = (ImageView) findViewById(R.id.bottom_loading_iv);
        keyTv = (TextView) findViewById(R.id.key_et);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_rl);
        clearLayout = (RelativeLayout) findViewById(R.id.clear_rl);
        spaceLayout = (RelativeLayout) findViewById(R.id.space_rl);
        keyboardGrid = (BaseRecyclerViewTV) findViewById(R.id.word_gridView);
        resultRecycler = (SearchRecyclerViewTV) findViewById(R.id.result_recycleView);
    }


    /**
     * The delete, clear and space keys all route to onClick; the scroll listener drives paging and
     * image loading.
     */
    private void initListeners() {
        deleteLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        spaceLayout.setOnClickListener(this);
        resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // Paging is checked only once scrolling stops, and only when the last adapter item
                // is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisibleItem == totalItemCount - 1 && childCount > 0) {
                        AppLog.i(TAG, "scroll to bottom");
                        loadMore();
                    }
                    // Image requests are paused while the grid moves and resumed when it settles,
                    // so posters load only for rows that stay on screen.
                    if (Glide.with(SearchActivity.this).isPaused()) {
                        Glide.with(SearchActivity.this).resumeRequests();
                    }
                } else {
                    Glide.with(SearchActivity.this).pauseRequests();
                }
            }
        });

    }


    /**
     * Builds the 36 keys: A–Z from char codes 65–90, then 1–9, then 0, matching a keypad layout.
     * In six columns this gives six rows.
     */
    private void initLists() {
        keyList = new ArrayList<String>();
        for (int i = 0; i < 26; i++) {
            keyList.add("" + (char) (65 + i));
        }
        for (int i = 1; i < 10; i++) {
            keyList.add("" + i);
        }
        keyList.add("0");

        keyboardAdapter = new KeyAdapter(this, keyList);
        keyboardAdapter.setOnKeyClickListener(this);
        // The same spacing value is used for both the horizontal and the vertical gap, across 6
        // columns.
        int keySpace = (int) mContext.getResources().getDimension(R.dimen._3px_in720p);
        keyboardGrid.addItemDecoration(new GridSpacingDecoration(keySpace, keySpace, 6));
        keyboardGrid.setLayoutManager(new GridLayoutManager(this, 6, LinearLayoutManager.VERTICAL, false));
        keyboardGrid.setAdapter(keyboardAdapter);

        int videoSpace = (int) mContext.getResources().getDimension(R.dimen._6px_in720p);
        resultRecycler.addItemDecoration(new GridSpacingDecoration(videoSpace, videoSpace, 4));

        resultRecycler.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        resultAdapter = new VideoInfoAdapter(this, channelList);
        resultAdapter.setItemClickListener(this);
        resultRecycler.setAdapter(resultAdapter);
        // Focus is requested 50 ms later because the first key's view holder does not exist until
        // the grid has laid out.
        keyboardGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder = keyboardGrid.findViewHolderForAdapterPosition(0);
                if (holder != null && holder.itemView != null) {
                    holder.itemView.requestFocus();
                }
            }
        }, 50);

    }

    /**
     * The clear key empties the keyword and the results directly instead of deleting characters
     * one by one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_rl:
                deleteLastKey();
                break;
            case R.id.clear_rl:
                keyWord = "";
                keyTv.setText(keyWord);
                clearResult();
                break;

            case R.id.space_rl:
                appendKey(" ");
                break;

        }

    }

    /**
     * Removing the last character either clears the results, when nothing is left, or schedules a
     * new search for the shorter keyword.
     */
    private void deleteLastKey() {

        if (keyWord != null && keyWord.length() > 0) {
            keyWord = keyWord.substring(0, keyWord.length() - 1);
            keyTv.setText(keyWord);
            if (TextUtils.isEmpty(keyWord)) {
                clearResult();
            } else {
                scheduleSearch();
            }
        }
    }

    /**
     * Maps remote keys to text: KEYCODE_A is 29, so 29 + 36 = 65 gives 'A'; KEYCODE_0 is 7, so 7 +
     * 41 = 48 gives '0'. The event is still passed to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            appendKey("" + (char) (keyCode + 36));
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            appendKey("" + (char) (keyCode + 41));
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                    deleteLastKey();
                    break;
                case KeyEvent.KEYCODE_SPACE:
                    appendKey(" ");
                    break;
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets to the empty state. The icon depends on NetworkUtil.getNetworkType: a value of 0
     * shows net_broken, and any other value shows the empty image.
     */
    private void clearResult() {
        total = 0;
        pageTv.setText("");
        CommonUtils.setVisible(loadingIv, false);
        // Syncing lastKeyWord and emptying searchTag means any reply still in flight fails the tag
        // check in showResult.
        lastKeyWord = keyWord;
        searchTag = "";
        channelList.clear();
        resultAdapter.notifyDataSetChanged();
        if (NetworkUtil.getNetworkType(this) != 0) {
            emptyIv.setBackgroundResource(R.drawable.empty);
        } else {
            emptyIv.setBackgroundResource(R.drawable.net_broken);
        }
        resultRecycler.setVisibility(View.GONE);
        emptyIv.setVisibility(View.VISIBLE);
    }

    /**
     * Debounces typing: each new keyword cancels the pending message and posts another 700 ms
     * later, so only a pause in typing sends a request. An unchanged keyword schedules nothing.
     */
    private void scheduleSearch() {
        AppLog.i(TAG, "toSearch");
        if (TextUtils.isEmpty(keyWord)) {
            clearResult();
        } else {
            if (!lastKeyWord.equals(keyWord)) {
                CommonUtils.setVisible(loadingIv, true);
                lastKeyWord = keyWord;
                searchTag = "";
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 700);
            }
        }
    }


    /**
     * Runs from the handler. It restarts paging at page 1 with 80 items per page and records the
     * request's tag before sending, so showResult can match the reply.
     */
    private void doSearch() {
        // Skips the request if the keyword changed after the message was posted.
        if (lastKeyWord.equals(keyWord)) {
            AppLog.i(TAG, "search keyWord:" + keyWord);
            page = 1;
            total = 0;
            HttpManager search = new HttpManager(this, this);
            // The first argument is "vod" or "color_vod" depending on AppConfig.autoPlayNext;
            // loadMore builds the same parameters, so both pages query alike.
            SearchApi searchParam = new SearchApi(AppConfig.autoPlayNext?"vod":"color_vod", getSearchTypes(), keyWord, page, 80, GeneralUtils.isRelease());
            searchTag = searchParam.getTag();
            search.request(searchParam, SearchBean.class);
        }
    }


    @Override
    public void onSuccess(Object data, String cacheTag) {
        showResult((SearchBean) data, cacheTag);
    }

    /**
     * Replaces the whole list with the first page, shows the grid and the total count, then calls
     * onItemClick(0, true) to set page and the counter to the first item. An empty or missing list
     * falls back to clearResult.
     */
    public void showResult(SearchBean result, String cacheTag) {
        AppLog.i(TAG, "cacheTag:" + cacheTag + "\n onNext:" + result);
        // A reply whose tag differs from the last first-page request, or that arrives after the
        // keyword changed, is dropped.
        if (!searchTag.equals(cacheTag)) {
            return;
        }
        if (result != null && result.getChannelList() != null && result.getChannelList().size() > 0) {

            CommonUtils.setVisible(loadingIv, false);
            emptyIv.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.VISIBLE);
            channelList.clear();
            channelList.addAll(result.getChannelList());
            resultAdapter.notifyDataSetChanged();

            total = result.getTotal();
            pageTv.setText(getString(R.string.video_sum) + total);
            onItemClick(0, true);
        } else {
            clearResult();
        }
    }


    @Override
    public void onError(String error) {
        AppLog.i(TAG, "onError:" + error);
        clearResult();
    }


    /**
     * Requests page + 1 when no page request is pending, that page exists and not all results are
     * loaded. For example, total 170 gives pageCount 3, so from page 1 it asks for page 2.
     */
    private void loadMore() {

        AppLog.i(TAG, "requestMore:" + loadingMore);

        int nextPage = page + 1;
        if (!loadingMore && nextPage <= pageCount(total, 80) && channelList.size() < total) {

            AppLog.i(TAG, "request page:" + nextPage + "  request max page:" + pageCount(total, 80));

            loadingMore = true;
            CommonUtils.setVisible(bottomLoadingIv, true);
            HttpManager search = new HttpManager(moreListener, this);
            SearchApi searchParam = new SearchApi(AppConfig.autoPlayNext?"vod":"color_vod", getSearchTypes(), keyWord, nextPage, 80, GeneralUtils.isRelease());
            // Unlike doSearch, page requests after the first are sent with signing turned off.
            searchParam.setSignEnabled(false);
            search.request(searchParam, SearchBean.class);

        }
    }

    private ArrayList<Integer> getSearchTypes() {
        ArrayList<Integer> searchType = new ArrayList<>();
        searchType.add(3);
        searchType.add(4);
        searchType.add(5);
        searchType.add(6);
        searchType.add(7);
        searchType.add(8);
        return searchType;
    }

    private void hideLoadingMore() {
        loadingMore = false;
        CommonUtils.setVisible(bottomLoadingIv, false);
    }

    /**
     * Rounds up: pageCount(170, 80) gives 2 + 1 = 3, and pageCount(160, 80) gives exactly 2.
     */
    private int pageCount(int total, int size) {
        return total % size == 0 ? total / size : total / size + 1;
    }

    /**
     * Serves two roles. With needAutoFoucs it reports focus, updating page and the "n/total"
     * counter. Otherwise it is a click that opens the chosen video.
     */
    @Override
    public void onItemClick(int position, boolean needAutoFoucs) {
        if (needAutoFoucs) {
            // Converts the 0-based position to its 1-based page of 80: position 79 gives 80 / 80 =
            // page 1, and position 80 gives 81 / 80 + 1 = page 2.
            if ((position + 1) % 80 == 0) {
                page = (position + 1) / 80;
            } else {
                page = (position + 1) / 80 + 1;
            }
            pageTv.setText((position + 1) + "/" + total);
        } else {
            hideLoadingMore();
            Bundle bundle = new Bundle();
            Intent i;
            // Items for which GeneralUtils.isSpecialType holds open the episode list in
            // SeriesActivity; the rest open PlayInfoActivity. Both receive the bean under
            // "video_content".
            if (GeneralUtils.isSpecialType(channelList.get(position).getType())) {
                i = new Intent(this, SeriesActivity.class);
                bundle.putSerializable("video_content", channelList.get(position));
            } else {
                i = new Intent(this, PlayInfoActivity.class);
                bundle.putSerializable("video_content", channelList.get(position));
            }
            bundle.putString("title_type", channelList.get(position).getName());
            i.putExtras(bundle);
            startActivity(i);
        }
    }


    @Override
    public void onKeyClick(int position) {
        appendKey(keyList.get(position));
    }

    /**
     * The single path by which the keyboard, the remote and the space key extend the keyword and
     * schedule a search.
     */
    private void appendKey(String key) {
        keyWord += key;
        keyTv.setText(keyWord);
        scheduleSearch();
    }


    /**
     * Removing all messages stops a pending doSearch from running after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (channelList != null && channelList.size() > 0) {
            channelList.clear();
            channelList = null;
        }
        CommonUtils.release();
    }

    /**
     * Static, and holding the activity only through a weak reference, so a delayed message does
     * not keep a finished activity in memory.
     */
    private static class SearchHandler extends Handler {
        private final WeakReference<SearchActivity> activityRef;


        public SearchHandler(SearchActivity activity) {
            activityRef = new WeakReference<SearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                switch (msg.what) {

                    case 1:
                        // Message 1 is the one posted by scheduleSearch.
                        activityRef.get().doSearch();

                        break;

                }
            }
        }
    }
}
