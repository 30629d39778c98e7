/*
 * Shows a channel's categories as a focusable menu beside a pager that holds one fragment per
 * category. The category list comes from an HTTP request and, when the reply is empty or the
 * request fails, from a cached response stored under the request URL. The menu adapter reports
 * clicks and focus changes back here, and a focus change moves the pager unless a TypeEvent has
 * just asked to skip one. The filter menu fetches tag types through its own callback and posts
 * them on the event bus, then reuses the stored list on later presses. Page-count text arrives
 * through UpdateSelectItemEvent and is shown again when focus returns to the menu.
 */
package com.brivetor.stv.popvod.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.database.HttpCookie;
import com.brivetor.database.CookieDao;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.CategoryMenuAdapter;
import com.brivetor.stv.popvod.adapter.FragmentListPagerAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.UpdateSelectItemEvent;
import com.brivetor.stv.popvod.event.TagTypesEvent;
import com.brivetor.stv.popvod.event.TypeEvent;
import com.brivetor.stv.popvod.util.ServiceController;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.TopSpacingDecoration;
import com.brivetor.stv.popvod.http.api.ColumnApi;
import com.brivetor.stv.popvod.http.api.TagApi;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.codec.JsonParser;
import com.brivetor.stv.popvod.http.resultBean.CategoryListBean;
import com.brivetor.stv.popvod.http.resultBean.RootBean;
import com.brivetor.stv.popvod.http.resultBean.TagResultBean;
import com.brivetor.stv.popvod.http.resultBean.TagTypeBean;
import com.brivetor.stv.popvod.view.CategoryMenuRecyclerViewTV;
import com.brivetor.stv.popvod.view.CategoryViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 栏目分类列表界面
 */
public class CategoryActivity extends BaseActivity implements BaseRequest , CategoryMenuAdapter.OnItemClickListener, CategoryMenuAdapter.OnItemFocusListener {
    private static final String TAG = "CategoryActivity";

    /**
     * This is the same list instance handed to the menu adapter, so it is cleared and refilled in
     * place and then the adapter is notified.
     */
    private ArrayList<CategoryListBean> categoryList = new ArrayList<>();
    /**
     * Fragments are added in category order, so pager position i shows the category at menu row i.
     */
    private ArrayList<BaseFragment> fragmentList = new ArrayList<>();

    private TextView titleTypeTv, pageTv;
    private CategoryViewPager categoryViewPager;
    private CategoryMenuRecyclerViewTV categoryMenuRecycler;
    private CategoryMenuAdapter menuAdapter;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Position of the last focused or clicked menu row; the back key and every menu refocus use
     * it.
     */
    private int currentMenuIndex = 0;

    private TextView menuFilterTv;
    private ImageView menuFilterIv;

    // 是否略过下一次菜单焦点处理
    private boolean skipNextFocus = false;
    // 是否第一次
    private boolean firstFocus = true;
    // 频道类型
    private String videoType;
    /**
     * Kept after the request so that loadCategoriesFromCache can look up the cached response by
     * its URL; it is null until requestCategories runs.
     */
    private ColumnApi categoryRequest;

    private ImageView loadingIv , emptyIv;
    /**
     * Last non-empty text from UpdateSelectItemEvent, expected to be in the form "a/b".
     */
    private String selectedPageSum ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // The views must exist first because initData configures the recycler and the filter
        // views.
        initViews();
        initData();
    }

    private void initViews(){
        titleTypeTv = (TextView)findViewById(R.id.title_type_tv);
        pageTv = (TextView)findViewById(R.id.page_tv);
        loadingIv = (ImageView)findViewById(R.id.loading_iv);
        emptyIv = (ImageView)findViewById(R.id.empty_iv);

        menuFilterTv = (TextView)findViewById(R.id.menu_filter_tv);
        menuFilterIv = (ImageView)findViewById(R.id.menu_filter_iv);
        menuFilterIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenu();
            }
        });

        categoryViewPager = (CategoryViewPager)findViewById(R.id.category_viewPager);
        categoryMenuRecycler = (CategoryMenuRecyclerViewTV)findViewById(R.id.category_menu_recycler);

        // Registration is guarded because the default EventBus throws if the same subscriber
        // registers twice.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void initData(){
        Bundle args = getIntent().getExtras();
        titleTypeTv.setText(args.getString("title_type",""));
        // Without a title the header is empty, and without a video type the movies channel name is
        // used for the request and for every fragment.
        videoType = args.getString("video_type", GeneralUtils.getMoviesChannelName());

        categoryMenuRecycler.addItemDecoration(new TopSpacingDecoration((int)getResources().getDimension(R.dimen._20px_in720p)));
        categoryMenuRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        menuAdapter = new CategoryMenuAdapter(this, categoryList);
        menuAdapter.setItemClickListener(this);
        menuAdapter.setItemFocusListener(this);
        categoryMenuRecycler.setAdapter(menuAdapter);

        // The filter icon is clickable only when isNoNetwork is false; otherwise a text label
        // replaces it.
        if(!GeneralUtils.isNoNetwork()) {
            menuFilterIv.setVisibility(View.VISIBLE);
            menuFilterTv.setVisibility(View.GONE);
        }else{
            menuFilterTv.setVisibility(View.VISIBLE);
            menuFilterIv.setVisibility(View.GONE);
        }

        requestCategories();
    }

    private void requestCategories(){
        CommonUtils.setLoading(loadingIv , true);
        // The activity is passed as the callback, so the result arrives in onSuccess and onError.
        HttpManager httpManager = new HttpManager(this, this);
        categoryRequest = new ColumnApi(videoType);
        httpManager.request(categoryRequest, RootBean.class);
    }

    @Override
    public void onSuccess(Object result, String cacheTag) {
        // Every request that uses the activity as its callback asks for RootBean, which is why the
        // tag request uses filterListener instead.
        handleRootBean((RootBean) result, cacheTag);
    }

    public void handleRootBean(RootBean rootBean, String msg){
        CommonUtils.setLoading(loadingIv , false);
        // A null root, a null category or an empty list all lead to showEmptyState, which tries
        // the cache before showing the empty image.
        if(rootBean != null && rootBean.getCategory() != null){
            ArrayList<CategoryListBean> list = rootBean.getCategory().getCategoryList();
            if(list != null && list.size() > 0){
                setCategoryList(list);
            }else{
                showEmptyState();
            }
        }else{
            showEmptyState();
        }
    }

    private void showEmptyState(){
        // The empty image appears only when the cached response also yields no categories.
        if(!loadCategoriesFromCache()){
            emptyIv.setVisibility(View.VISIBLE);
            setPageTvVisible(false);
        }
    }


    private void setCategoryList(ArrayList<CategoryListBean> list) {
        categoryList.clear();
        // With login enabled, categories whose column type is "2" are dropped; for types "1", "2"
        // and "3", two menu rows and two fragments result.
        if (!AppConfig.loginEnabled) {
            categoryList.addAll(list);
        } else {
            for (CategoryListBean bean : list) {
                if(!"2".equals(bean.getColumnType())){
                    categoryList.add(bean);
                }
            }
        }

        // When filtering leaves no categories, the adapter is not notified and no pager adapter is
        // set.
        if (categoryList.size() > 0) {
            menuAdapter.notifyDataSetChanged();
            if (!GeneralUtils.isNoNetwork()) {
                // Row 0 is marked selected only when isNoNetwork is false.
                menuAdapter.setSelectedIndex(0);
            }
            for (CategoryListBean category : categoryList) {
                fragmentList.add(CategoryFragment.newInstance(category.getId(), videoType, category.getColumnType()));
            }

            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
            categoryViewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void onError(String msg) {
        AppLog.i(TAG, "onError:"+msg);
        CommonUtils.setLoading(loadingIv , false);
        // Both branches fall back to the cache in the same way; only the toast text differs with
        // the network type.
        if(NetworkUtil.getNetworkType(this) == 0){
            showEmptyState();
            ToastUtil.makeToast(getString(R.string.login_check_network), Toast.LENGTH_SHORT).show();
        }else {
            showEmptyState();
            ToastUtil.makeToast(getString(R.string.load_data_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(int position) {
        AppLog.i(TAG, "onMenuItemClick " + position);
        // Scrolling and highlighting happen only when isNoNetwork is false, but the click is
        // always passed on to the focus logic.
        if(!GeneralUtils.isNoNetwork()){
            categoryMenuRecycler.scrollToPosition(position);
            menuAdapter.setSelectedIndex(position);
        }
        // Routing the click through onItemFocused makes it follow the same skip and resumed rules
        // as a focus change.
        onItemFocused(position);
    }

    @Override
    public void onItemFocused(int position) {
        AppLog.i(TAG, "onMenuItemFocus " + position);
        currentMenuIndex = position;
        // The skip flag is used up by a single call: the index is still recorded, but the page
        // text and the pager stay as they are.
        if (skipNextFocus) {
            skipNextFocus = false;
        } else {
            AppConfig.forceLogin = false;

            // The first focus keeps the page text, so only later focus changes hide it.
            if (!firstFocus) {
                setPageTvVisible(false);
            }
            // The pager moves only while the activity is resumed; focus that arrives while paused
            // updates currentMenuIndex alone.
            if (resumed && categoryViewPager.getCurrentItem() != position)
                categoryViewPager.setCurrentItem(position);
        }
        // Cleared even on a skipped call, so a skipped first focus still counts as the first.
        firstFocus = false;
    }

    private void setPageTvVisible(boolean visible) {
        AppLog.i(TAG, "setPageTVVisibility " + visible);
        if (visible) {
            pageTv.setVisibility(View.VISIBLE);
            // The break view always shares the page text's visibility.
            findViewById(R.id.break_view).setVisibility(View.VISIBLE);
        } else {
            pageTv.setVisibility(View.GONE);
            findViewById(R.id.break_view).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back finishes only when the current menu row holds focus; otherwise it pulls
                // focus back to the menu. In both cases the result of super.onKeyDown is still
                // returned.
                if (categoryMenuRecycler.isItemFocused(currentMenuIndex)) {
                    AppLog.i(TAG, "currentMenu has focus");
                    finish();
                } else {
                    AppLog.i(TAG, "currentMenu no has focus");
                    categoryMenuRecycler.focusItemByIndex(currentMenuIndex);
                }
            }
            break;
            case KeyEvent.KEYCODE_MENU:
            {
                AppLog.i(TAG , "onKeyDown KEYCODE_MENU");
                // The menu key opens the filter only while ServiceController reports that it is
                // not attached.
                if(!ServiceController.getInstance().isAttached()){
                    showFilterMenu();
                }
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Blocks a second filter request while one is in flight; the success, error and stored-list
     * paths all clear it.
     */
    private boolean filterRequesting = false;
    /**
     * Tag results use their own callback because this activity's onSuccess casts every result to
     * RootBean.
     */
    private BaseRequest<TagResultBean> filterListener = new BaseRequest() {
        @Override
        public void onSuccess(Object result, String cacheTag) {
            handleTagResult((TagResultBean)result , cacheTag);
        }

        public void handleTagResult(TagResultBean tagResultBean, String msg){
            filterRequesting=false;
            CommonUtils.setLoading(loadingIv , false);
            // Only a non-empty result is stored and posted; an empty one leaves tagTypes
            // unchanged, so the next menu press requests again.
            if(tagResultBean != null && tagResultBean.getTagtypes() != null && tagResultBean.getTagtypes().size() > 0){
                tagTypes = tagResultBean.getTagtypes();
                EventBus.getDefault().post(new TagTypesEvent(tagTypes));
            }else{
                ToastUtil.makeToast(getString(R.string.filter_result_empty) , Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(String msg) {
            AppLog.i(TAG , "filterHttpOnNextListener onError:"+msg);
            filterRequesting=false;
            CommonUtils.setLoading(loadingIv , false);
            ToastUtil.makeToast(getString(R.string.filter_result_empty) , Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Stays null until the first tag response with at least one entry.
     */
    private ArrayList<TagTypeBean> tagTypes;

    private void showFilterMenu(){
        if(!filterRequesting) {
            filterRequesting=true;
            AppLog.i(TAG , "onKeyDown KEYCODE_MENU isFilterRequest");
            // The first press fetches over HTTP, and later presses post the stored list straight
            // away without a request.
            if(tagTypes == null || tagTypes.size() == 0) {
                CommonUtils.setLoading(loadingIv , true);
                HttpManager httpManager = new HttpManager(filterListener, this);
                httpManager.request(new TagApi(), TagResultBean.class);
            } else {
                EventBus.getDefault().post(new TagTypesEvent(tagTypes));
                filterRequesting=false;
            }
            // Focus returns to the current menu row whether or not a request started.
            categoryMenuRecycler.focusItemByIndex(currentMenuIndex);
        }
    }

    private boolean resumed = false;
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void leftFindMenuFocusEvent(TypeEvent typeEvent){
        AppLog.i(TAG , " leftFindMenuFocusEvent： currentMenuIndex:" +currentMenuIndex);
        // Set before refocusing the menu, so that the next onItemFocused call leaves the pager and
        // the page text alone.
        skipNextFocus = true;
        // For "3/40", split gives two parts and the label becomes the video_sum string followed by
        // "40"; "3/" splits into one part and "1/2/3" into three, so neither is shown.
        if(!TextUtils.isEmpty(selectedPageSum) && selectedPageSum.contains("/")) {
            String[] parts = selectedPageSum.split("/");
            if (parts != null && parts.length == 2) {
                setPageTvVisible(true);
                pageTv.setText(MyApplication.mContext.getString(R.string.video_sum) + parts[1]);
            }
        }
        categoryMenuRecycler.focusItemByIndex(currentMenuIndex);
    }

    private boolean loadCategoriesFromCache(){
        if(categoryRequest != null){
            // The cached entry holds the raw JSON of an earlier response, which is parsed again
            // into RootBean.
            HttpCookie httpcookie = CookieDao.getCookie(this , categoryRequest.getUrl());
            if(httpcookie != null){
                boolean isSuccess = false;
                RootBean bean = JsonParser.fromJson(httpcookie.getResult() , RootBean.class);
                if (bean != null) {
                    if(bean.getCategory() != null && bean.getCategory().getCategoryList() != null && bean.getCategory().getCategoryList().size() > 0){
                        // Cached categories go through setCategoryList, so the login filter
                        // applies to them as well.
                        setCategoryList(bean.getCategory().getCategoryList());
                        isSuccess = true;
                    }
                }
                // Returns false when parsing fails or the cached list is empty, and true once
                // categories have been passed on, even if the login filter then removes all of
                // them.
                return isSuccess;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataSelectItemEvent(UpdateSelectItemEvent event) {
        // A null or empty event hides the page text but keeps the previous selectedPageSum.
        if(event!=null && !TextUtils.isEmpty(event.content)){
            pageTv.setText(event.content);
            setPageTvVisible(true);
            selectedPageSum = event.content;

        }else{
            setPageTvVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lists are cleared and set to null after super.onDestroy, together with the event
        // bus registration and the shared loading animation.
        if(categoryList != null){
            categoryList.clear();
            categoryList = null;
        }
        if(fragmentList != null){
            fragmentList.clear();
            fragmentList = null;
        }
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        categoryMenuRecycler = null;
        categoryViewPager = null;
        CommonUtils.releaseLoading();
    }

}
