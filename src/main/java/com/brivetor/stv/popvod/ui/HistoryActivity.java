/*
 * Shows the viewing history stored through CookieDao as a five-column TV grid, filtered by four
 * tabs: all records, the last 24 hours, 24 to 48 hours back, and older than 48 hours. Each tab
 * load queries every record, sorts it with VideoHistoryUpdateComparator, keeps the first record
 * per channel name and refills historyList, the list the adapter shows. Tab focus or click goes
 * through selectTab, which records currentTab and currentTabIndex; the delete actions read that
 * index. A delete bar toggled by an icon or keys turns item clicks into marks kept in
 * selectedFlags, a list parallel to historyList.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.database.VideoHistory;
import com.brivetor.database.VideoHistoryUpdateComparator;
import com.brivetor.database.CookieDao;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.HistoryAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.event.FindLeftMenuEvent;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.GridSpacingDecoration;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.view.FavRecyclerViewTV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens for focus on the four tabs, for clicks on the tabs and both delete texts, and for item
 * clicks from HistoryAdapter.
 */
public class HistoryActivity extends BaseActivity implements View.OnFocusChangeListener, HistoryAdapter.OnVideoClickListener {

    private TextView pressMenuText;

    private TextView allTab;
    private TextView todayTab;
    private TextView yesterdayTab;
    private TextView moreTab;
    private TextView titleText;
    private LinearLayout deleteBar;
    private TextView deleteText;
    private TextView deleteAllText;
    private ImageView loadingView;
    private ImageView deleteIcon;
    private ImageView emptyView;
    //All/Today/Yesterday/More 当前选中的Tab
    private TextView currentTab = allTab;
    //All/Today/Yesterday/More 选中 Index 0：全部；1：今日；2：昨天；3：更早
    private int currentTabIndex = 0;
    private FavRecyclerViewTV recyclerView;
    private HistoryAdapter historyAdapter;
    /**
     * Backing list handed to HistoryAdapter in initRecycler; loads clear and refill this same
     * instance rather than replacing it, so the adapter keeps reading the current rows.
     */
    private ArrayList<VideoHistory> historyList = new ArrayList<>();
    /**
     * One flag per row of historyList, by position; resetSelectedFlags recreates it all false, and
     * deleteData acts only while its size still equals historyList's size.
     */
    private ArrayList<Boolean> selectedFlags;
    /**
     * Deduplicated result of the last Today load that found records; deleteAllData deletes from it
     * on tab 1, and the Yesterday and earlier lists serve tabs 2 and 3 the same way.
     */
    private ArrayList<VideoHistory> todayList;
    private ArrayList<VideoHistory> yesterdayList;
    private ArrayList<VideoHistory> earlierList;
    //完成Stop键后，即删除键的盒子打开Histroy页面的时候，跳过onFocusChange()方法中的请求网络的方法
    private boolean ignoreFocusChange = false;

    /**
     * 86,400,000 ms; together with TWO_DAYS_MILLIS (172,800,000 ms) it bounds rolling windows
     * measured back from the current time, not calendar days.
     */
    private static final Long ONE_DAY_MILLIS = 86400*1000l;
    /**
     * 两天时长毫秒数
     */
    private static final Long TWO_DAYS_MILLIS = 86400*2*1000l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Views are found first because bindListeners and initRecycler dereference them;
        // initRecycler also triggers the first load of the All tab.
        initViews();
        bindListeners();
        initRecycler();
        // Guarded so a repeated registration attempt is avoided; onDestroy unregisters with the
        // same check.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_type_tv);
        titleText.setText(getString(R.string.main_history));
        pressMenuText = (TextView) findViewById(R.id.press_menu_tv);
        allTab = (TextView) findViewById(R.id.all_tv);
        currentTab = allTab;
        todayTab = (TextView) findViewById(R.id.today_tv);
        yesterdayTab = (TextView) findViewById(R.id.yesterday_tv);
        moreTab = (TextView) findViewById(R.id.more_tv);
        recyclerView = (FavRecyclerViewTV) findViewById(R.id.history_recycleView);
        deleteBar = (LinearLayout) findViewById(R.id.delete_rl);
        deleteText = (TextView) findViewById(R.id.delete_tv);
        deleteAllText = (TextView) findViewById(R.id.delete_all_tv);
        loadingView = (ImageView) findViewById(R.id.loading_iv);
        deleteIcon = (ImageView) findViewById(R.id.delete_iv);
        emptyView = (ImageView) findViewById(R.id.empty_iv);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Tab focus reloads data in onFocusChange, while tab and delete-text clicks go to onClick.
        allTab.setOnFocusChangeListener(this);
        allTab.setOnClickListener(this);
        todayTab.setOnFocusChangeListener(this);
        todayTab.setOnClickListener(this);
        yesterdayTab.setOnFocusChangeListener(this);
        yesterdayTab.setOnClickListener(this);
        moreTab.setOnFocusChangeListener(this);
        moreTab.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        deleteAllText.setOnClickListener(this);

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the DEL and MENU keys in onKeyDown: hiding the bar resets both
                // delete texts to white and restores the current tab's color, showing it starts
                // with no items marked.
                if(deleteBar.getVisibility()==View.VISIBLE){
                    restoreCurrentTabColor();
                    deleteText.setTextColor(Color.parseColor("#FFFFFF"));
                    deleteAllText.setTextColor(Color.parseColor("#FFFFFF"));
                    deleteBar.setVisibility(View.GONE);
                }else {
                    showDeleteBar();
                }

            }
        });
    }

    /**
     * 初始化Recycler视图
     */
    private void initRecycler() {
        // Vertical grid of five columns; the spacing decoration is given the same column count so
        // gaps line up with the columns.
        int spacing = (int) mContext.getResources().getDimension(R.dimen._6px_in720p);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, spacing,5));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        historyAdapter = new HistoryAdapter(this, historyList);
        historyAdapter.setOnVideoClickListener(this);
        recyclerView.setAdapter(historyAdapter);
        // 初始化第一次进入页面的默认选中全部
        if (!GeneralUtils.isNoNetwork()) {
            deleteIcon.setVisibility(View.VISIBLE);
            selectTab(allTab);
            allTab.setTextColor(Color.parseColor("#DA251C"));
        } else {
            pressMenuText.setVisibility(View.VISIBLE);
            if (!allTab.isFocused()) {
                selectTab(allTab);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back first closes an open delete bar and consumes the key, refreshing the adapter so
            // the items are redrawn; only with the bar hidden does it finish the activity.
            case KeyEvent.KEYCODE_BACK:
                if(deleteBar.getVisibility()==View.VISIBLE){
                    restoreCurrentTabColor();
                    deleteBar.setVisibility(View.GONE);
                    historyAdapter.notifyDataSetChanged();
                    return true;
                }
                finish();
                break;
            // DEL, MENU and key code 2036 all toggle the delete bar, then still fall through to
            // the default key handling.
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_MENU:
            case 2036:
                if(deleteBar.getVisibility()==View.VISIBLE){
                    restoreCurrentTabColor();
                    deleteText.setTextColor(Color.parseColor("#FFFFFF"));
                    deleteAllText.setTextColor(Color.parseColor("#FFFFFF"));
                    deleteBar.setVisibility(View.GONE);
                }else {
                    showDeleteBar();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消删除后，点击删除能之前选中的顶部栏
     */
    private void restoreCurrentTabColor() {
        if(currentTab!=null && currentTab instanceof TextView){
            // Without a network the tab is shown white and takes focus back; with one it keeps the
            // highlight color and focus stays where it is.
            if(GeneralUtils.isNoNetwork()){
                currentTab.setTextColor(Color.parseColor("#FFFFFF"));
                currentTab.requestFocus();
            }else{
                currentTab.setTextColor(Color.parseColor("#DA251C"));
            }
        }
    }

    /**
     * 显示右边删除按钮面板
     */
    private void showDeleteBar() {
        deleteBar.setVisibility(View.VISIBLE);
        resetSelectedFlags();
    }

    /**
     * 重置selectedFlags
     */
    private void resetSelectedFlags() {
        // Always a fresh list sized to historyList so positions from onVideoClick index it
        // directly; for an empty history it stays empty.
        selectedFlags = new ArrayList<>();
        if (historyList.size() > 0) {
            for (int i = 0; i < historyList.size(); i++) {
                selectedFlags.add(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Text colors change only when a network is present; the delete or tab action below runs
        // either way.
        if (!GeneralUtils.isNoNetwork()) {
            if(v==deleteText || v==deleteAllText){
                if (v == deleteText) {
                    deleteText.setTextColor(Color.parseColor("#DA251C"));
                    deleteAllText.setTextColor(Color.parseColor("#FFFFFF"));
                } else if (v == deleteAllText) {
                    deleteAllText.setTextColor(Color.parseColor("#DA251C"));
                    deleteText.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }else{
                // Here v is a tab: the previous tab turns white and the clicked one takes the
                // highlight.
                currentTab.setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView) v).setTextColor(Color.parseColor("#DA251C"));
            }
        }
        // deleteText removes the marked rows, deleteAllText clears the current tab, and any other
        // view is handled as a tab.
        if (v == deleteText) {
            deleteData();
        } else if (v == deleteAllText) {
            deleteAllData();
        } else {
            selectTab(v);
        }
    }

    /**
     * Maps a tab view to a currentTabIndex value; any view other than the Today, Yesterday or More
     * tab, including the All tab, yields 0.
     */
    private int tabIndexOf(View v) {
        if (v == todayTab) {
            return 1;
        } else if (v == yesterdayTab) {
            return 2;
        } else if (v == moreTab) {
            return 3;
        } else {
            return 0;
        }
    }

    private void selectTab(View v) {
        // The reload is skipped only when the same tab is chosen again and rows are already shown;
        // an empty list always reloads, as at startup, where the index is already 0 but nothing is
        // loaded yet.
        if (currentTabIndex == tabIndexOf(v)
                && historyList != null && historyList.size() > 0) {
            // 相同则不重复加载数据
        } else {
            // 切换Tab
            // 加载数据前显示进度条
            CommonUtils.showLoading(loadingView, true);
            // Loading runs between the two showLoading calls, and currentTabIndex and currentTab
            // are set after it so deletes and onRestart act on this tab.
            switch (v.getId()) {
                case R.id.all_tv:
                    loadAllHistory();
                    currentTabIndex = 0;
                    currentTab = allTab;
                    break;
                case R.id.today_tv:
                    loadTodayHistory();
                    currentTabIndex = 1;
                    currentTab = todayTab;
                    break;
                case R.id.yesterday_tv:
                    loadYesterdayHistory();
                    currentTabIndex = 2;
                    currentTab = yesterdayTab;
                    break;
                case R.id.more_tv:
                    loadEarlierHistory();
                    currentTabIndex = 3;
                    currentTab = moreTab;
                    break;
            }
            // 加载完毕后隐藏进度条
            CommonUtils.showLoading(loadingView, false);
        }
    }

    private void deleteData() {
        // Deletes by channel id each row whose flag is set; with rows A, B, C and flags false,
        // true, false only B is deleted, the tab reloads and the flags are rebuilt for the new row
        // count.
        int sizeOfFlags = selectedFlags.size();
        if (sizeOfFlags > 0 && historyList.size() == sizeOfFlags) {
            for (int i = 0; i < sizeOfFlags; i++) {
                if (selectedFlags.get(i)) {
                    CookieDao.deleteHistory(MyApplication.mContext,historyList.get(i).getChannelId());
                }
            }
            // Reloads whichever tab was showing so the grid and historyList drop the deleted rows.
            if (currentTabIndex == 0) {
                loadAllHistory();
            } else if (currentTabIndex == 1) {
                loadTodayHistory();
            } else if (currentTabIndex == 2) {
                loadYesterdayHistory();
            } else {
                loadEarlierHistory();
            }
            resetSelectedFlags();
        }
    }

    private void deleteAllData() {
        // Tab 0 clears the whole store; other tabs delete only the channels in that tab's cached
        // list and then show the empty state without querying again.
        if (currentTabIndex == 0) {
            CookieDao.deleteAllHistory(MyApplication.mContext);
            showEmptyAll();
        } else if (currentTabIndex == 1) {
            if(todayList!=null && todayList.size()>0){
                for(VideoHistory history :todayList){
                    CookieDao.deleteHistory(MyApplication.mContext,history.getChannelId());
                }
            }
            showEmptyToday();
        } else if (currentTabIndex == 2) {
            if(yesterdayList!=null && yesterdayList.size()>0){
                for(VideoHistory history :yesterdayList){
                    CookieDao.deleteHistory(MyApplication.mContext,history.getChannelId());
                }
            }
            showEmptyYesterday();
        } else {
            if (earlierList != null && earlierList.size() > 0) {
                for (VideoHistory history : earlierList) {
                    CookieDao.deleteHistory(MyApplication.mContext, history.getChannelId());
                }
            }
            showEmptyEarlier();
        }
        // historyList was just cleared by the empty-state method, so the flags become an empty
        // list.
        resetSelectedFlags();
    }

    /**
     * Empties the grid and shows the empty image; shared by the Today, Yesterday and earlier empty
     * states.
     */
    private void clearHistory() {
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 历史浏览All
     */
    private void loadAllHistory() {
        // Sorting before deduplication decides which record survives: for each channel name only
        // the first one in comparator order is kept.
        ArrayList<VideoHistory> historyBeenList = (ArrayList<VideoHistory>) CookieDao.queryAllHistory(MyApplication.mContext);
        if (historyBeenList != null && historyBeenList.size() > 0) {
            Collections.sort(historyBeenList, new VideoHistoryUpdateComparator());
            ArrayList<VideoHistory> list = new ArrayList<>();
            Set<String> nameSet = new HashSet<>();
            for (VideoHistory history : historyBeenList) {
                if (!nameSet.contains(history.getChannelName())) {
                    nameSet.add(history.getChannelName());
                    list.add(history);
                }
            }
            if (list != null && list.size() > 0) {
                emptyView.setVisibility(View.GONE);
                historyList.clear();
                historyList.addAll(list);
                historyAdapter.notifyDataSetChanged();
            } else {
                showEmptyAll();
            }
        } else {
            //加载完数据后无数据则显示空界面
            showEmptyAll();
        }
    }

    /**
     * 无数据时显示空界面
     */
    private void showEmptyAll() {
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
        // Pointing right focus at the tab itself keeps the D-pad on All while the grid has nothing
        // to move to.
        allTab.setNextFocusRightId(R.id.all_tv);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 历史浏览Today
     */
    private void loadTodayHistory() {
        ArrayList<VideoHistory> historyBeenList = (ArrayList<VideoHistory>) CookieDao.queryAllHistory(MyApplication.mContext);
        if (historyBeenList != null && historyBeenList.size() > 0) {
            Collections.sort(historyBeenList, new VideoHistoryUpdateComparator());
            ArrayList<VideoHistory> templist = new ArrayList<VideoHistory>();
            for (VideoHistory history : historyBeenList) {
                // Keeps records updated within the last 86,400,000 ms; the break at the first
                // older record relies on the sort placing the newest first, since any record after
                // that point is never looked at.
                long timeDiff = System.currentTimeMillis() - history.getUpdateTime();
                if (timeDiff > ONE_DAY_MILLIS) {
                    break;
                } else {
                    templist.add(history);
                }
            }
            if (templist != null && templist.size() > 0) {
                ArrayList<VideoHistory> list = new ArrayList<>();
                Set<String> nameSet = new HashSet<>();
                for (VideoHistory history : templist) {
                    if (!nameSet.contains(history.getChannelName())) {
                        nameSet.add(history.getChannelName());
                        list.add(history);
                    }
                }
                // Cached for deleteAllData on tab 1; assigned only when some record fell inside
                // the window.
                todayList = list;
                if (todayList != null && todayList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    historyList.clear();
                    historyList.addAll(todayList);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    showEmptyToday();
                }
            } else {
                showEmptyToday();
            }
        } else {
            showEmptyToday();
        }
    }

    private void showEmptyToday() {
        clearHistory();
        // Keeps right focus on the Today tab while its grid is empty.
        todayTab.setNextFocusRightId(R.id.today_tv);
    }

    /**
     * 历史浏览Yesterday
     */
    private void loadYesterdayHistory() {
        ArrayList<VideoHistory> historyBeenList = (ArrayList<VideoHistory>) CookieDao.queryAllHistory(MyApplication.mContext);
        if (historyBeenList != null && historyBeenList.size() > 0) {
            Collections.sort(historyBeenList, new VideoHistoryUpdateComparator());
            ArrayList<VideoHistory> templist = new ArrayList<VideoHistory>();
            for (VideoHistory history : historyBeenList) {
                long timeDiff = System.currentTimeMillis() - history.getUpdateTime();
                // Keeps records more than one day and at most two days old: one 30 hours old
                // (108,000,000 ms) is kept, one 10 hours old is passed over, and the first one
                // past 48 hours ends the scan, again relying on newest-first order.
                if (timeDiff > ONE_DAY_MILLIS && timeDiff <= TWO_DAYS_MILLIS) {
                    templist.add(history);
                } else if (timeDiff > TWO_DAYS_MILLIS) {
                    break;
                }
            }
            if (templist != null && templist.size() > 0) {
                ArrayList<VideoHistory> list = new ArrayList<>();
                Set<String> nameSet = new HashSet<>();
                for (VideoHistory history : templist) {
                    if (!nameSet.contains(history.getChannelName())) {
                        nameSet.add(history.getChannelName());
                        list.add(history);
                    }
                }
                // Cached for deleteAllData on tab 2.
                yesterdayList = list;
                if (yesterdayList != null && yesterdayList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    historyList.clear();
                    historyList.addAll(yesterdayList);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    showEmptyYesterday();
                }
            } else {
                showEmptyYesterday();
            }
        } else {
            showEmptyYesterday();
        }
    }

    private void showEmptyYesterday() {
        clearHistory();
        yesterdayTab.setNextFocusRightId(R.id.yesterday_tv);
    }

    /**
     * 历史浏览Earlier
     */
    private void loadEarlierHistory() {
        ArrayList<VideoHistory> historyBeenList = (ArrayList<VideoHistory>) CookieDao.queryAllHistory(MyApplication.mContext);
        if (historyBeenList != null && historyBeenList.size() > 0) {
            Collections.sort(historyBeenList, new VideoHistoryUpdateComparator());
            ArrayList<VideoHistory> templist = new ArrayList<VideoHistory>();
            for (VideoHistory history : historyBeenList) {
                long timeDiff = System.currentTimeMillis() - history.getUpdateTime();
                // Keeps every record older than 172,800,000 ms; with no early exit the whole
                // sorted list is scanned.
                if (timeDiff > TWO_DAYS_MILLIS) {
                    templist.add(history);
                }
            }
            if (templist != null && templist.size() > 0) {
                ArrayList<VideoHistory> list = new ArrayList<>();
                Set<String> nameSet = new HashSet<>();
                for (VideoHistory history : templist) {
                    if (!nameSet.contains(history.getChannelName())) {
                        nameSet.add(history.getChannelName());
                        list.add(history);
                    }
                }
                // Cached for deleteAllData on tab 3.
                earlierList = list;
                if (earlierList != null && earlierList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    historyList.clear();
                    historyList.addAll(earlierList);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    showEmptyEarlier();
                }
            } else {
                showEmptyEarlier();
            }
        } else {
            showEmptyEarlier();
        }
    }

    private void showEmptyEarlier() {
        clearHistory();
        // Keeps right focus on the More tab while its grid is empty.
        moreTab.setNextFocusRightId(R.id.more_tv);
    }

    /**
     * 点击顶部状态栏选中切换不同数据
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A tab gaining focus is drawn white, an open delete bar closes, and the tab's data loads
        // through selectTab, so moving the D-pad across tabs switches the grid.
        if (hasFocus) {
            if (currentTab != null && currentTab instanceof TextView) {
                currentTab.setTextColor(Color.parseColor("#FFFFFF"));
            }
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextColor(Color.parseColor("#FFFFFF"));
            }
            if (deleteBar.getVisibility() == View.VISIBLE) {
                deleteBar.setVisibility(View.GONE);
            }
            // Only the tab onRestart has just reloaded skips the load; any other tab loads.
            if (ignoreFocusChange && v == currentTab) {
                // The flag is consumed once, so any later focus on the same tab goes through
                // selectTab again.
                ignoreFocusChange = false;
            } else {
                selectTab(v);
            }
        }
    }

    @Override
    public void onVideoClick(int position, View v) {
        // In delete mode the item view's selected state and the flag at the same position toggle
        // together, with a toast for each change; nothing is deleted until deleteText is clicked.
        if(deleteBar.getVisibility()==View.VISIBLE){
            if(!v.isSelected()){
                v.setSelected(true);
                selectedFlags.set(position,true);
                ToastUtil.makeToast(getString(R.string.item_video_selected), Toast.LENGTH_SHORT).show();
            }else {
                v.setSelected(false);
                selectedFlags.set(position,false);
                ToastUtil.makeToast(getString(R.string.item_video_unselected),Toast.LENGTH_SHORT).show();
            }
        }else {
            Intent intent;
            // Outside delete mode, opens SeriesActivity for types that isSpecialType accepts and
            // PlayInfoActivity for the rest, passing the row's channel id and a save_type of 2.
            if (GeneralUtils.isSpecialType(historyList.get(position).getFtype())) {
                intent = new Intent(this, SeriesActivity.class);
            } else {
                intent = new Intent(this, PlayInfoActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putString("video_channel_id", historyList.get(position).getChannelId());
            bundle.putInt("save_type", 2);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void findCategoryMenu(FindLeftMenuEvent findLeftMenuEvent) {
        // Runs on the main thread through EventBus; when findMenu is set the current tab turns
        // white and takes focus, otherwise it is highlighted only if the grid has rows.
        if(currentTab!=null && currentTab instanceof TextView){
            if (findLeftMenuEvent.findMenu) {
                currentTab.setTextColor(Color.parseColor("#FFFFFF"));
                currentTab.requestFocus();
            } else {
                if(historyList.size()==0){
                    currentTab.setTextColor(Color.parseColor("#FFFFFF"));
                }else{
                    currentTab.setTextColor(Color.parseColor("#DA251C"));
                }
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads the current tab directly, bypassing selectTab's
        // same-tab skip, and sets ignoreFocusChange so the next focus gain on that same tab does
        // not load it a second time.
        ignoreFocusChange = true;
        switch (currentTab.getId()) {
            case R.id.all_tv:
                loadAllHistory();
                currentTabIndex = 0;
                currentTab = allTab;
                break;
            case R.id.today_tv:
                loadTodayHistory();
                currentTabIndex = 1;
                currentTab = todayTab;
                break;
            case R.id.yesterday_tv:
                loadYesterdayHistory();
                currentTabIndex = 2;
                currentTab = yesterdayTab;
                break;
            case R.id.more_tv:
                loadEarlierHistory();
                currentTabIndex = 3;
                currentTab = moreTab;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the guarded registration in onCreate.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
