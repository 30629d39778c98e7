/*
 * Shows one category's videos in a five-column TV grid and pages through them 80 at a time, either
 * as a plain listing or filtered by tags. Page 1 is requested when the fragment is both visible
 * and has its view; this happens from onCreateView or setUserVisibleHint, whichever comes second,
 * and again on each later return to visibility. The fragment listens on EventBus only while
 * visible, and that is how it hears about reloads, focus moves, the menu key and tag filters.
 * currentPage, maxLoadedPage, requestPage, isLoadingMore and totalCount are shared by both paging
 * paths and decide whether another page may be requested. Counts and positions go back out as
 * UpdateSelectItemEvent text.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.VideoInfoAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.event.TagIdsEvent;
import com.brivetor.stv.popvod.event.UpdateSelectItemEvent;
import com.brivetor.stv.popvod.event.VodPressDownEvent;
import com.brivetor.stv.popvod.event.TagTypesEvent;
import com.brivetor.stv.popvod.event.TextViewRefHolder;
import com.brivetor.stv.popvod.event.TypeEvent;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.GridSpacingDecoration;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.http.api.SearchApi;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.http.resultBean.SearchBean;
import com.brivetor.stv.popvod.view.CategoryRecyclerViewTV;
import com.brivetor.stv.popvod.view.SelectFilterPop;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Grid of videos for one category, fetched 80 per page. It has two modes: a plain category
 * listing, or a tag-filtered listing once a TagIdsEvent carries tag ids. Reaching the end of the
 * grid or a VodPressDownEvent loads the next page for the active mode. Page 1 arrives through this
 * class's own onSuccess/onError; later pages arrive through moreCallback.
 */
public class CategoryFragment extends BaseFragment
                             implements VideoInfoAdapter.OnItemClickListener, BaseRequest<SearchBean>{
    private static final String TAG = "CategoryFragment";
    private View rootView;
    private String videoType;
    private String adultType;
    private int categoryId;           // 分类ID
    /**
     * Updated whenever a grid item gains focus (onItemClick with focus true) and read by
     * categoryFocusEvent to put focus back on that item; resetState sets it back to 0.
     */
    private int focusIndex = 0;      // 默认获取焦点的宫格位置

    /**
     * The adapter is built on this same list object, so the code changes the list in place and
     * then notifies the adapter rather than swapping in a new list; cacheList is only ever
     * cleared.
     */
    private ArrayList<ChannelListBean> dataList = new ArrayList<ChannelListBean>();
    private ArrayList<ChannelListBean> cacheList = new ArrayList<ChannelListBean>();

    private ImageView loadingView;
    private ImageView bottomLoadingView;
    private ImageView emptyView;
    private CategoryRecyclerViewTV recyclerView;
    private VideoInfoAdapter adapter;
    private SelectFilterPop menuPopup;
    /**
     * Tags from the last non-empty TagIdsEvent, kept so loadMoreTags can ask for later pages with
     * the same filter.
     */
    private ArrayList<Integer> tagIds;

    /**
     * Chooses which loader loadMore calls: true uses loadNextPage, false uses loadMoreTags.
     */
    private boolean categoryMode = true;

    /**
     * Total item count reported by the last page-1 result. It sets the page limit for both
     * loaders, and 0 stops all further paging.
     */
    private int totalCount = 0;

    /**
     * Loads the next page when scrolling stops with the last item visible. It also pauses Glide
     * image requests while the grid is moving and resumes them once it is idle.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            //获取最后一个显示的ItemPosition
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int totalItemCount = recyclerView.getAdapter().getItemCount();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

            int visibleItemCount = recyclerView.getChildCount();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                AppLog.i(TAG, "lastVisibleItemPosition=" + lastVisibleItemPosition +
                        "     totalItemCount=" + totalItemCount);
                // 滑动到底部
                if (lastVisibleItemPosition == totalItemCount - 1 && visibleItemCount > 0) {
                    AppLog.i(TAG, "scroll to bottom");
                    loadMore();
                }

                if (Glide.with(CategoryFragment.this).isPaused()){
                    Glide.with(CategoryFragment.this).resumeRequests();
                }
            } else {
                Glide.with(CategoryFragment.this).pauseRequests();
            }
        }
    };

    /**
     * Set before a next-page request goes out and cleared in hideLoadingMore, so repeated bottom
     * hits cannot send the same request twice.
     */
    private boolean isLoadingMore = false;
    // 当前请求页面
    private int currentPage = 1;
    // 最大加载页面 用于多次向下滚动问题
    private int maxLoadedPage = 1;
    /**
     * Page number of the request in flight. moreCallback copies it into maxLoadedPage when that
     * page arrives.
     */
    private int requestPage;

    /**
     * Receives pages 2 and later for both modes and appends them, unlike showResult, which
     * replaces the list.
     */
    private BaseRequest<SearchBean> moreCallback = new BaseRequest<SearchBean>() {
        @Override
        public void onSuccess(SearchBean result, String cacheTag) {
            showMoreResult(result,cacheTag);
        }
        public void showMoreResult(SearchBean result,String cacheTag) {
            hideLoadingMore();
            AppLog.i(TAG, "httpMoreListener  cacheTag:" + cacheTag +
                    "\n onNext:" + result);
            if (result != null && result.getChannelList() != null && result.getChannelList().size() > 0) {
                // Recording the loaded page makes the requestPage > maxLoadedPage check in both
                // loaders refuse that page again.
                maxLoadedPage = requestPage;
                int temSize = dataList.size();
                dataList.addAll(result.getChannelList());
                int realSize = dataList.size();
                AppLog.i(TAG, "temSize:" + temSize + "  realSize:" + realSize);
                // For example, 80 items before and 160 after inserts 80 rows starting at position
                // 80.
                adapter.notifyItemRangeInserted(temSize, realSize - temSize);
                // currentPage only moves on when GeneralUtils.isNoNetwork() is false. Otherwise it
                // stays put, and restoreScroll is called if items remain past the last visible
                // one.
                if (!GeneralUtils.isNoNetwork()) {
                    currentPage++;
                } else {
                    int oldPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (recyclerView.getAdapter().getItemCount() > (oldPosition + 1)) {
                        recyclerView.restoreScroll();
                    }
                }
            }
        }
        @Override
        public void onError(String e) {
            AppLog.i(TAG, "httpMoreListener onError=" + e);
            // currentPage only advances when a page arrives, so a failed one leaves it as it is.
            hideLoadingMore();
            // The toast appears only when getNetworkType returns 0, the same value for which
            // showEmptyView shows the net_broken image.
            if (NetworkUtil.getNetworkType(getActivity()) == 0) {
                ToastUtil.makeToast(getString(R.string.login_check_network), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public CategoryFragment(){
        super();
    }

    /**
     * The argument keys here must match the ones onCreateView reads back.
     */
    public static CategoryFragment newInstance(int categoryId, String videoType,String adultType){
        Bundle args = new Bundle();
        args.putInt("category_type", categoryId);
        args.putString("category_video_type", videoType);
        args.putString("category_adult_type", adultType);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each time the fragment becomes visible it reloads page 1. requestCategory returns early
     * until viewCreated is set, so a hint that arrives before onCreateView leaves the first
     * request to onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            requestCategory();
        }else{
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. Later calls return the cached rootView without reading the
        // arguments again or sending a new request.
        if (rootView == null){
            categoryId=(int)getArguments().get("category_type");
            videoType=(String) getArguments().get("category_video_type");
            adultType=(String) getArguments().get("category_adult_type");
            AppLog.i(TAG,"categoryId="+categoryId+"   videoType="+videoType+"  adultType="+adultType);
            rootView = inflater.inflate(R.layout.fragment_category, container, false);
            initViews();
            recyclerView.addOnScrollListener(scrollListener);
            // Must be set before requestCategory, or that method's guard returns without
            // requesting.
            viewCreated=true;
            requestCategory();
        }
        return rootView;
    }

    private void initViews() {
        loadingView = (ImageView) rootView.findViewById(R.id.loading_iv);
        bottomLoadingView = (ImageView) rootView.findViewById(R.id.bottom_loading_iv);
        emptyView = (ImageView) rootView.findViewById(R.id.empty_iv);
        recyclerView = (CategoryRecyclerViewTV) rootView.findViewById(R.id.categoryRecycleView);
        int space = (int) mContext.getResources().getDimension(R.dimen._6px_in720p);
        // The decoration's column count, 5, matches the span count of the GridLayoutManager below.
        recyclerView.addItemDecoration(new GridSpacingDecoration(space, space,5));
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 5,
                GridLayoutManager.VERTICAL, false));
        adapter = new VideoInfoAdapter(getActivity(), this.dataList, this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    // 向下拉，加载更多，根据模式调用不同加载更多方法
    private void loadMore() {
        if (categoryMode){
            loadNextPage();
        }else {
            loadMoreTags();
        }
    }

    // 默认加载第一页数据
    private void requestCategory() {
        // Both the visibility hint and view creation must have happened. Whichever comes second
        // gets past this check.
        if (!userVisible || !viewCreated){
            return;
        }
        // Nulling the popup makes the next TagTypesEvent build a new one.
        menuPopup = null;
        categoryMode = true;
        // Page 1 replaces the list, so paging starts again from it.
        currentPage = 1;
        maxLoadedPage = 1;
        // Type 0 marks category mode on the grid view; showTagResult sets 1 for tag mode.
        recyclerView.setType(0);
        CommonUtils.setLoadingVisible(loadingView, true);

        // This fragment is the callback, so page 1 results come to onSuccess/onError and not to
        // moreCallback.
        HttpManager httpManager = new HttpManager(this, this);
        ArrayList<Integer> categoryIds = new ArrayList<>();
        categoryIds.add(categoryId);
        SearchApi searchApi;
        // An adultType of "2" always passes true as the last argument; any other value passes
        // GeneralUtils.isRelease(). Both ask for page 1 with 80 items.
        if ("2".equals(adultType)) {
            searchApi = new SearchApi(videoType, categoryIds, 1, 80, true, true);
        } else {
            searchApi = new SearchApi(videoType, categoryIds, 1, 80, true, GeneralUtils.isRelease());
        }
        httpManager.request(searchApi,SearchBean.class);
    }

    @Override
    public void onSuccess(SearchBean result, String cacheTag) {
        showResult(result,cacheTag);
    }

    /**
     * Replaces the grid with a page-1 result and publishes the total. An empty or null result
     * empties the grid and shows the empty image.
     */
    public void showResult(SearchBean result,String cacheTag) {
        AppLog.i(TAG, "onNext " + cacheTag);
        CommonUtils.setLoadingVisible(loadingView, false);
        if (result != null && result.getChannelList() != null
                && result.getChannelList().size() > 0) {
            if (emptyView.getVisibility() == View.VISIBLE)emptyView.setVisibility(View.GONE);
            if (dataList != null){
                dataList.clear();
                dataList.addAll(result.getChannelList());
                // The adapter refresh is queued on the RecyclerView's message queue rather than
                // run in the middle of this callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                // This total is what both loaders check. For example, 200 allows pages up to 3.
                totalCount = result.getTotal();
                EventBus.getDefault().post(new UpdateSelectItemEvent(
                        MyApplication.mContext.getString(R.string.video_sum)+totalCount));
            }
        }else {
            // With totalCount 0, pageCount returns 0, so no next page can pass the loaders'
            // checks.
            totalCount = 0;
            if (dataList != null)dataList.clear();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            EventBus.getDefault().post(new UpdateSelectItemEvent(""));
            showEmptyView();
        }
    }

    @Override
    public void onError(String e) {
        AppLog.i(TAG, "onError== " + e);
        totalCount = 0;
        CommonUtils.setLoadingVisible(loadingView, false);
        EventBus.getDefault().post(new UpdateSelectItemEvent(""));
        showEmptyView();
    }

    // 分类模式加载下一页
    private void loadNextPage() {
        AppLog.i(TAG, "requestMore:" + isLoadingMore);
        requestPage=currentPage+1;
        // 最大加载与请求页面
        if (requestPage > maxLoadedPage &&
                !isLoadingMore &&                                  // 防止多次请求
                requestPage <= pageCount(totalCount, 80) &&
                dataList.size() < totalCount) {
            AppLog.i(TAG, "request page:" + requestPage + "  request max page:" +
                            pageCount(totalCount, 80));
            isLoadingMore = true;
            CommonUtils.setLoadingVisible(bottomLoadingView, true);
            HttpManager httpManager = new HttpManager(moreCallback, this);
            ArrayList<Integer> categoryIds = new ArrayList<>();
            categoryIds.add(categoryId);
            SearchApi api;
            if ("2".equals(adultType)) {
                api = new SearchApi(videoType, categoryIds, requestPage,
                        80, true, true);
            } else {
                api = new SearchApi(videoType, categoryIds, requestPage,
                        80, true, GeneralUtils.isRelease());
            }
            // Only next-page requests turn signing off; page-1 requests leave it as SearchApi sets
            // it.
            api.setSignEnabled(false);
            httpManager.request(api, SearchBean.class);
        }
    }

    /**
     * 计算总页数
     */
    private int pageCount(int totalCount, int pageSize) {
        return totalCount % pageSize == 0 ? totalCount / pageSize :
                (totalCount / pageSize) + 1;
    }

    /**
     * Called on both outcomes of a next-page request and before opening a detail screen, so the
     * spinner never stays up and the guard never stays set.
     */
    private void hideLoadingMore() {
        CommonUtils.setLoadingVisible(bottomLoadingView, false);
        isLoadingMore = false;
    }

    /** 重新请求分类数据 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restartRequestCategory(TypeEvent event) {
        if (event.type == 1) {
            AppLog.i(TAG, "restartRequestCategory");
            resetState();
            requestCategory();
        }
    }

    /** 焦点切换，判断跳转的焦点位置 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void categoryFocusEvent(TextViewRefHolder holder) {
        AppLog.i(TAG, "CategoryFocusEvent  itemFocusIndex=" + focusIndex);
        if (dataList != null && dataList.size() > 0) {
            // When the stored index is at or past the list size, focus falls back to item 0.
            if (dataList.size() <= focusIndex) {
                AppLog.i(TAG, "Category categoryFocusEvent filter itemFocusIndex=0");
                focusIndex = 0;
            }
            AppLog.i(TAG, "Category mData size > 0   " + CategoryFragment.this.toString());
            focusItem();
        } else {
            AppLog.i(TAG, "Category mData size ==0 " + CategoryFragment.this.toString());
            if (holder.textView != null && holder.textView.get() != null) {
                holder.textView.get().setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vodPressDownEvent(VodPressDownEvent event) {
        AppLog.i(TAG, "vodPressDownEvent");
        loadMore();
    }

    private void focusItem() {
        recyclerView.focusItemByIndex(focusIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickMenuKeyEvent(TagTypesEvent event) {
        if (event != null) {
            if (menuPopup == null)menuPopup = new SelectFilterPop(getActivity(), event.tagTypes);
            menuPopup.showAtLocation(rootView, 88, 0, 0);
        }
    }

    /** 展示满足筛选条件的数据 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTagResult(TagIdsEvent event) {
        tagIds = event.getTagids();
        if (tagIds != null && tagIds.size() > 0) {
            categoryMode = false;
            isLoadingMore = false;
            recyclerView.setType(1);
            currentPage = 1;
            totalCount = 0;
            maxLoadedPage = 1;
            CommonUtils.setLoadingVisible(loadingView, true);

            HttpManager httpManager = new HttpManager(this,this);
            ArrayList<Integer> categoryIds = new ArrayList<>();
            categoryIds.add(categoryId);
            SearchApi searchApi = new SearchApi(videoType,categoryIds, tagIds, currentPage,
                    80, GeneralUtils.isRelease());
            httpManager.request(searchApi,SearchBean.class);
        } else {
            AppLog.i(TAG, "filter Id is null");
            resetState();
            requestCategory();
        }
    }

    /**
     * Same checks as loadNextPage, plus a non-empty tagIds, so the filter is repeated on every
     * later page.
     */
    public void loadMoreTags() {
        AppLog.i(TAG, "requestTagMore:" + isLoadingMore);
        requestPage = currentPage + 1;
        if (requestPage > maxLoadedPage &&
                !isLoadingMore &&                                  // 防止多次请求
                requestPage <= pageCount(totalCount, 80) &&
                dataList.size() < totalCount) {
            AppLog.i(TAG, "request page:" + requestPage + "  request max page:" +
                    pageCount(totalCount, 80));
            if (tagIds != null && tagIds.size() > 0) {
                CommonUtils.setLoadingVisible(bottomLoadingView, true);
                isLoadingMore = true;
                HttpManager httpManager = new HttpManager(moreCallback, this);
                ArrayList<Integer> categoryIds = new ArrayList<>();
                categoryIds.add(categoryId);
                SearchApi api = new SearchApi(videoType,categoryIds,tagIds, requestPage,
                        80,GeneralUtils.isRelease());
                api.setSignEnabled(false);
                httpManager.request(api,SearchBean.class);
            }
        }
    }

    /** 记录跳转焦点位置 */
    @Override
    public void onItemClick(int index, boolean focus) {
        if (focus) {
            focusIndex = index;
            if ((focusIndex + 1) % 80 == 0){
                currentPage = (focusIndex + 1) / 80;
            }else {
                currentPage = ((focusIndex + 1) / 80) + 1;
            }
            EventBus.getDefault().post(new UpdateSelectItemEvent((focusIndex + 1) + "/" + totalCount));
        }else {
            hideLoadingMore();
            openDetail(index);
        }
    }

    /** 展示具体影片剧目信息 */
    private void openDetail(int index) {
        Bundle bundle = new Bundle();
        Intent intent;
        if (GeneralUtils.isSpecialType(dataList.get(index).getType())) {
            intent = new Intent(getActivity(), SeriesActivity.class);
            bundle.putSerializable("video_content", dataList.get(index));
        }else {
            intent = new Intent(getActivity(), PlayInfoActivity.class);
            bundle.putSerializable("video_content", dataList.get(index));
        }
        bundle.putString("title_type", dataList.get(index).getName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** 展示无数据界面 */
    private void showEmptyView() {
        AppLog.i(TAG, "showEmptyDataView");
        if (dataList != null){
            dataList.clear();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        if (NetworkUtil.getNetworkType(getActivity()) != 0) {
            emptyView.setBackgroundResource(R.drawable.empty);
        } else {
            emptyView.setBackgroundResource(R.drawable.net_broken);
        }
        if (emptyView.getVisibility() == View.GONE)emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed here because the scroll listener, the EventBus subscription and
        // the grid all refer back to this fragment.
        if (recyclerView != null) recyclerView.removeOnScrollListener(scrollListener);
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        resetState();
    }

    /**
     * Returns paging, mode, focus and totals to their starting values. resetState does not send a
     * request; restartRequestCategory and showTagResult call requestCategory right after it.
     */
    private void resetState(){
        if (dataList != null){
            dataList.clear();
        }
        if (cacheList != null)cacheList.clear();
        menuPopup = null;
        isLoadingMore = false;
        categoryMode = true;
        currentPage = 1;
        maxLoadedPage = 1;
        focusIndex = 0;
        totalCount = 0;
    }

}
