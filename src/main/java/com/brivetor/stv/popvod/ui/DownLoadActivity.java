/*
 * Shows cached videos in a five-column grid under two tabs: items whose stored progress has
 * reached 100, and unfinished ones. On first load the records come from CookieDao and are sorted
 * and split by progress. Unfinished items then start downloading 30 seconds apart, each followed
 * by a delayed what-1 message that has HttpCacheManager check it for a stall. EventBus progress
 * events update and persist the pending items and move finished ones across. Delete mode marks
 * items by grid position, removes their records and .ts files on a thread pool, and sends
 * staggered what-2 messages that cancel their downloads.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.FileUtil;
import com.brivetor.common.util.util.ThreadPool;
import com.brivetor.database.CacheInfo;
import com.brivetor.database.CacheInfoProgressComparator;
import com.brivetor.database.CookieDao;
import com.brivetor.database.LocalPlayRecord;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.DownloadInfoAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.DownloadProgressEvent;
import com.brivetor.stv.popvod.event.FindLeftMenuEvent;
import com.brivetor.stv.popvod.http.client.HttpCacheManager;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.GridSpacingDecoration;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.view.FavRecyclerViewTV;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownLoadActivity extends BaseActivity implements View.OnFocusChangeListener, DownloadInfoAdapter.OnItemClickListener {
    private TextView titleTypeText, pressMenuText, moviesTab, tvTab, deleteText, deleteAllText;
    private ImageView deleteIcon, loadingImage, emptyImage;
    /**
     * True until the first showMoviesList call, which alone reads the records from CookieDao and
     * starts downloads; later calls only redisplay completedItems.
     */
    private boolean isFirst = true;

    private FavRecyclerViewTV itemList;
    private DownloadInfoAdapter adapter;
    private LinearLayout deleteBar;
    /**
     * displayedItems is the list handed to the adapter, so it is cleared and refilled rather than
     * replaced; completedItems holds items at 100 or more and pendingItems the rest, both in
     * sorted order, so a grid position is also the index into whichever source list the current
     * tab shows.
     */
    private ArrayList<CacheInfo> displayedItems, completedItems, pendingItems;
    /**
     * Progress threshold, in percent, at which an item counts as finished and belongs to the first
     * tab.
     */
    private final int completeProgress = 100;
    /**
     * One flag per displayed item, indexed by grid position; it must be rebuilt by initSelection
     * whenever displayedItems changes so the two sizes stay equal.
     */
    private ArrayList<Boolean> selectedFlags;
    /**
     * moviesTab is still null when this initializer runs, so currentTab starts null until
     * switchCategory assigns a tab.
     */
    private TextView currentTab = moviesTab;
    /**
     * 1 while the completed tab is shown, 2 for the unfinished tab; deletion and progress handling
     * choose the source list by it.
     */
    private int tabMode = 1;

    /**
     * Spacing between queued download starts and the wait before each stall check, in
     * milliseconds.
     */
    private static final Long longDelay = 30000L;
    /**
     * Gap between successive cancel messages sent after a deletion, in milliseconds.
     */
    private static final Long staggerDelay = 10000L;

    /**
     * Runs stall checks (what 1) and cancellations (what 2) on the main thread; onDestroy clears
     * it.
     */
    private final Handler handler = new DownloadHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initViews();
        bindListeners();
        initList();
        // Registration is guarded because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        titleTypeText = (TextView) findViewById(R.id.title_type_tv);
        titleTypeText.setText(getString(R.string.main_download));
        pressMenuText = (TextView) findViewById(R.id.press_menu_tv);
        moviesTab = (TextView) findViewById(R.id.movies_tv);
        tvTab = (TextView) findViewById(R.id.tv_tv);
        deleteIcon = (ImageView) findViewById(R.id.delete_iv);
        itemList = (FavRecyclerViewTV) findViewById(R.id.fav_recycleView);
        deleteBar = (LinearLayout) findViewById(R.id.delete_rl);
        deleteText = (TextView) findViewById(R.id.delete_tv);
        deleteAllText = (TextView) findViewById(R.id.delete_all_tv);
        loadingImage = (ImageView) findViewById(R.id.loading_iv);
        emptyImage = (ImageView) findViewById(R.id.empty_iv);
    }

    private void bindListeners() {
        moviesTab.setOnFocusChangeListener(this);
        moviesTab.setOnClickListener(this);
        tvTab.setOnFocusChangeListener(this);
        tvTab.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        deleteAllText.setOnClickListener(this);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDeleteMode();
            }
        });
    }

    /**
     * The adapter keeps the displayedItems reference, so all later updates fill that same list in
     * place. Selecting the first tab here triggers the one-time database load; with a network the
     * tab is coloured red and the delete icon shown, otherwise the menu hint is shown instead.
     */
    private void initList() {
        displayedItems = new ArrayList<>();
        completedItems = new ArrayList<>();
        pendingItems = new ArrayList<>();
        int spacingPx = (int) mContext.getResources().getDimension(R.dimen._6px_in720p);
        // Both spacings use the same dimension, and 5 matches the grid's span count.
        itemList.addItemDecoration(new GridSpacingDecoration(spacingPx, spacingPx, 5));
        itemList.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        adapter = new DownloadInfoAdapter(this, displayedItems);
        adapter.setItemClickListener(this);
        itemList.setAdapter(adapter);
        if (!GeneralUtils.isNoNetwork()) {
            switchCategory(moviesTab);
            moviesTab.setTextColor(Color.parseColor("#DA251C"));
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            pressMenuText.setVisibility(View.VISIBLE);
            if (!moviesTab.isFocused()) {
                switchCategory(moviesTab);
            }
        }
    }

    /**
     * Menu, delete and key 2036 toggle delete mode and still fall through to the default handling.
     * Back first leaves delete mode and consumes the key; only outside delete mode does it finish
     * the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_DEL:
            case 2036: // device-specific remote key
                toggleDeleteMode();
                break;
            case KeyEvent.KEYCODE_BACK:
                if (deleteBar.getVisibility() == View.VISIBLE) {
                    focusCurrentTab();
                    deleteBar.setVisibility(View.GONE);
                    refreshAdapter();
                    return true;
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void focusCurrentTab() {
        if (currentTab != null && currentTab instanceof TextView) {
            currentTab.setTextColor(Color.parseColor("#FFFFFF"));
            currentTab.requestFocus();
        }
    }

    /**
     * Closing the bar returns focus to the current tab and resets both delete button colours;
     * selectedFlags is left as it is and rebuilt on the next entry.
     */
    private void toggleDeleteMode() {
        if (deleteBar.getVisibility() == View.VISIBLE) {
            focusCurrentTab();
            deleteText.setTextColor(Color.parseColor("#FFFFFF"));
            deleteAllText.setTextColor(Color.parseColor("#FFFFFF"));
            deleteBar.setVisibility(View.GONE);
        } else {
            enterDeleteMode();
        }
    }

    /**
     * Delete mode opens only when something is displayed, and opening it resets every flag to
     * unselected; on an empty list a toast is shown instead.
     */
    private void enterDeleteMode() {
        if (displayedItems != null && displayedItems.size() > 0) {
            deleteBar.setVisibility(View.VISIBLE);
            initSelection();
        } else {
            ToastUtil.makeToast(getString(R.string.cache_data_empty), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Three displayed items give [false, false, false]; an empty list gives an empty flag list,
     * which deleteSelected treats as nothing to do.
     */
    private void initSelection() {
        selectedFlags = new ArrayList<>();
        if (displayedItems.size() > 0) {
            for (int i = 0; i < displayedItems.size(); i++) {
                selectedFlags.add(false);
            }
        }
    }

    /**
     * Shared by both tabs and both delete buttons. When the network check passes, the clicked
     * control turns red and its counterpart or the previous tab white; the action itself runs with
     * or without network. A tab click switches the list and resets the selection to match it.
     */
    @Override
    public void onClick(View view) {
        if (!GeneralUtils.isNoNetwork()) {
            if (view == deleteText || view == deleteAllText) {
                if (view == deleteText) {
                    deleteText.setTextColor(Color.parseColor("#DA251C"));
                    deleteAllText.setTextColor(Color.parseColor("#FFFFFF"));
                } else if (view == deleteAllText) {
                    deleteAllText.setTextColor(Color.parseColor("#DA251C"));
                    deleteText.setTextColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                currentTab.setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView) view).setTextColor(Color.parseColor("#DA251C"));
            }
        }
        if (view == deleteText) {
            deleteSelected();
        } else if (view == deleteAllText) {
            deleteAll();
        } else {
            switchCategory(view);
            initSelection();
        }
    }

    /**
     * The loading image is shown and hidden within this one synchronous call. tabMode and
     * currentTab are set after the list is filled; a view id other than the two tabs changes
     * nothing.
     */
    private void switchCategory(View view) {
        CommonUtils.setLoading(loadingImage, true);
        switch (view.getId()) {
            case R.id.movies_tv:
                showMoviesList();
                tabMode = 1;
                currentTab = moviesTab;
                break;
            case R.id.tv_tv:
                showTvList();
                tabMode = 2;
                currentTab = tvTab;
                break;
        }
        CommonUtils.setLoading(loadingImage, false);
    }

    /**
     * The displayed items are copied first because showMoviesList and showTvList clear
     * displayedItems. Records and files are deleted only when the tab's source list has entries,
     * but cancellations are scheduled for every copied item.
     */
    private void deleteAll() {
        ArrayList<CacheInfo> toDelete = new ArrayList<>();
        if (displayedItems != null && displayedItems.size() > 0) {
            toDelete.addAll(displayedItems);
        }
        if (tabMode == 1) {
            if (completedItems.size() > 0) {
                deleteFiles(toDelete);
                completedItems.clear();
            }
            showMoviesList();
        } else {
            if (pendingItems.size() > 0) {
                deleteFiles(toDelete);
                pendingItems.clear();
            }
            showTvList();
        }
        initSelection();
        scheduleRemoval(toDelete);
    }

    /**
     * Runs off the main thread; for each item in order it deletes the database row and the file
     * named by the item id plus .ts in the ColorTV_VOD directory.
     */
    private void deleteFiles(final ArrayList<CacheInfo> items) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (CacheInfo item : items) {
                    CookieDao.deleteById(MyApplication.mContext, item.getId());
                    FileUtil.deleteFile(FileUtil.getDirPath("ColorTV_VOD") + "/" + item.getId() + ".ts");
                }
            }
        });
    }

    /**
     * Each item gets a what-2 message carrying its id, delayed by its index times 10 seconds:
     * three items are cancelled at 0, 10 and 20 seconds.
     */
    private void scheduleRemoval(ArrayList<CacheInfo> items) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = items.get(i).getId();
                handler.sendMessageDelayed(msg, i * staggerDelay);
            }
        }
    }

    /**
     * Removes the flagged items from the source list, deletes their records and files, redraws the
     * tab and queues their cancellations. For unfinished items the queued stall check is removed
     * before the item leaves the list.
     */
    private void deleteSelected() {
        if (selectedFlags != null && selectedFlags.size() > 0) {
            final ArrayList<CacheInfo> selectedItems = new ArrayList<>();
            // Walking from the end keeps lower indices valid while removing: with flags [true,
            // false, true], index 2 goes first, then index 0, leaving the middle item at index 0.
            for (int i = selectedFlags.size() - 1; i >= 0; i--) {
                if (selectedFlags.get(i)) {
                    selectedItems.add(displayedItems.get(i));
                    if (tabMode == 1) {
                        completedItems.remove(i);
                    } else {
                        schedulePause(pendingItems.get(i).getId(), longDelay, true);
                        pendingItems.remove(i);
                    }
                }
            }
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        CookieDao.deleteById(MyApplication.mContext, selectedItems.get(i).getId());
                        FileUtil.deleteFile(FileUtil.getDirPath("ColorTV_VOD") + "/" + selectedItems.get(i).getId() + ".ts");
                    }
                }
            });
            if (tabMode == 1) {
                showMoviesList();
            } else {
                showTvList();
            }
            // The list was just redrawn, so the flags are rebuilt to its new size.
            initSelection();
            scheduleRemoval(selectedItems);
        }
    }

    /**
     * Copies pendingItems into the displayed list or, when there are none, shows the empty image.
     */
    private void showTvList() {
        if (pendingItems != null && pendingItems.size() > 0) {
            itemList.setVisibility(View.VISIBLE);
            if (displayedItems != null) {
                emptyImage.setVisibility(View.GONE);
                displayedItems.clear();
                displayedItems.addAll(pendingItems);
                refreshAdapter();
            }
        } else {
            clearTvList();
        }
    }

    private void clearTvList() {
        if (displayedItems != null) {
            displayedItems.clear();
            refreshAdapter();
            itemList.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call loads and splits the database records, which also displays completed items,
     * then queues downloads; a null or empty result shows the empty view. Later calls only copy
     * completedItems into the display.
     */
    private void showMoviesList() {
        if (isFirst) {
            isFirst = false;
            List<CacheInfo> data = CookieDao.getAll(MyApplication.mContext);
            ArrayList<CacheInfo> cacheInfos = data != null ? (ArrayList<CacheInfo>) data : null;
            if (cacheInfos != null && cacheInfos.size() > 0) {
                splitByProgress(cacheInfos);
                startDownload();
            } else {
                showEmptyList();
            }
        } else if (completedItems != null && completedItems.size() > 0) {
            emptyImage.setVisibility(View.GONE);
            displayedItems.clear();
            displayedItems.addAll(completedItems);
            refreshAdapter();
            itemList.setVisibility(View.VISIBLE);
        } else {
            showEmptyList();
        }
    }

    private void showEmptyList() {
        displayedItems.clear();
        refreshAdapter();
        itemList.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is queued when the download directory path is empty. Item i starts after i times 30
     * seconds and gets a stall check at (i + 1) times 30 seconds, so three items start at 0, 30
     * and 60 seconds and are checked at 30, 60 and 90.
     */
    private void startDownload() {
        final String dir = FileUtil.getDirPath("ColorTV_VOD");
        if (!TextUtils.isEmpty(dir) && pendingItems != null && pendingItems.size() > 0) {
            for (int i = 0; i < pendingItems.size(); i++) {
                schedulePause(pendingItems.get(i).getId(), (i + 1) * longDelay, false);
                final CacheInfo item = pendingItems.get(i);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is read at run time. The item may have left it through deletion
                        // or completion, so it is looked up again.
                        if (pendingItems != null && pendingItems.contains(item)) {
                            HttpCacheManager.getInstance().startDownload(item.getId(), dir, item.getId() + ".ts", item.getServer());
                        }
                    }
                }, i * longDelay);
            }
        }
    }

    /**
     * Manages the what-1 stall check for one id: any queued check for it is removed, and unless
     * cancel is true a new one is queued after delay, so repeated calls keep pushing the check
     * later.
     */
    private void schedulePause(String fileId, long delay, boolean cancel) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = fileId;
        handler.removeMessages(msg.what, msg.obj);
        if (!cancel) {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Sorting first means both lists keep the comparator's order. Completed items are displayed at
     * once; when there are none the empty view is shown even if unfinished items exist.
     */
    private void splitByProgress(ArrayList<CacheInfo> items) {
        Collections.sort(items, new CacheInfoProgressComparator());
        for (CacheInfo item : items) {
            if (item.getProgress() >= completeProgress) {
                completedItems.add(item);
            } else {
                pendingItems.add(item);
            }
        }
        if (completedItems.size() > 0) {
            itemList.setVisibility(View.VISIBLE);
            displayedItems.clear();
            displayedItems.addAll(completedItems);
            refreshAdapter();
        } else {
            showEmptyList();
        }
    }

    /**
     * Posts the notification to the list's message queue, so it runs after the current call
     * finishes rather than during it.
     */
    private void refreshAdapter() {
        itemList.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Focusing a tab turns it white and switches the list to it, except in delete mode, where the
     * displayed list and its selection flags must stay in step.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.parseColor("#FFFFFF"));
            }
            if (deleteBar.getVisibility() != View.VISIBLE) {
                switchCategory(view);
            }
        }
    }

    /**
     * In delete mode a click flips the item's selected state and the flag at the same position.
     * Otherwise a finished item opens local playback, or the login screen when the user is not
     * VIP, and an unfinished item toggles between pause and resume.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (deleteBar.getVisibility() == View.VISIBLE) {
            if (!view.isSelected()) {
                view.setSelected(true);
                selectedFlags.set(position, true);
                ToastUtil.makeToast(getString(R.string.item_video_selected), Toast.LENGTH_SHORT).show();
            } else {
                view.setSelected(false);
                selectedFlags.set(position, false);
                ToastUtil.makeToast(getString(R.string.item_video_unselected), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (displayedItems.get(position).getProgress() >= completeProgress) {
                if (!AppConfig.isVip) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.putExtra(AppConfig.loginFromPlayInfo, true);
                    startActivity(loginIntent);
                } else {
                    // Every playback field is copied from the clicked record into a
                    // LocalPlayRecord passed as the serializable extra local_play.
                    Intent playIntent = new Intent(this, LocalPlayActivity.class);
                    Bundle bundle = new Bundle();
                    LocalPlayRecord playInfo = new LocalPlayRecord();
                    playInfo.setId(displayedItems.get(position).getId());
                    playInfo.setProgress(displayedItems.get(position).getProgress());
                    playInfo.setName(displayedItems.get(position).getName());
                    playInfo.setFileDir(displayedItems.get(position).getFileDir());
                    playInfo.setChannelId(displayedItems.get(position).getChannelId());
                    playInfo.setChannelImg(displayedItems.get(position).getChannelImg());
                    playInfo.setServer(displayedItems.get(position).getServer());
                    playInfo.setCurPlayTime(displayedItems.get(position).getCurPlayTime());
                    playInfo.setVodId(displayedItems.get(position).getVodId());
                    playInfo.setAudioIndex(displayedItems.get(position).getAudioIndex());
                    playInfo.setSubtitleIndex(displayedItems.get(position).getSubtitleIndex());
                    bundle.putSerializable("local_play", playInfo);
                    playIntent.putExtras(bundle);
                    startActivity(playIntent);
                }
            } else {
                // Pause state lives in the pause icon's tag, where true means paused; with no
                // bound view holder at this position the click does nothing.
                View pauseView = findPauseView(position);
                if (findPauseView(position) != null) {
                    boolean pauseFlag;
                    if (pauseView.getTag() != null && (boolean) pauseView.getTag()) {
                        HttpCacheManager.getInstance().resume(displayedItems.get(position).getId());
                        // Resuming queues the stall check 30 seconds out again; pausing below
                        // removes it, so a paused download is not checked.
                        schedulePause(displayedItems.get(position).getId(), longDelay, false);
                        pauseFlag = false;
                    } else {
                        HttpCacheManager.getInstance().pause(displayedItems.get(position).getId());
                        schedulePause(displayedItems.get(position).getId(), longDelay, true);
                        pauseFlag = true;
                    }
                    pauseView.setTag(pauseFlag);
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Returns null when the position has no view holder, for example while it is off screen or not
     * yet laid out.
     */
    private View findPauseView(int position) {
        if (itemList.findViewHolderForAdapterPosition(position) != null) {
            View itemView = itemList.findViewHolderForAdapterPosition(position).itemView;
            if (itemView != null) {
                return itemView.findViewById(R.id.download_pause_iv);
            }
        }
        return null;
    }

    /**
     * Only the first pending item whose id matches the event is handled; a total size of zero is
     * skipped, which avoids dividing by zero. Progress is the whole percent downloaded: 512 of
     * 2048 gives 25.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetProgressEvent(DownloadProgressEvent event) {
        if (event != null) {
            for (int i = 0; i < pendingItems.size(); i++) {
                if (event.getFileId().equals(pendingItems.get(i).getId())) {
                    if (event.getTotalSize() != 0) {
                        int progress = (int) (event.getDownloadSize() * 100 / event.getTotalSize());
                        pendingItems.get(i).setProgress(progress);
                        // Progress is written to the database only at multiples of 5, so 25 is
                        // saved and 26 is not. A copy of the list and the index are captured so
                        // the background task still reaches the item if pendingItems changes
                        // before it runs.
                        if (progress % 5 == 0) {
                            final ArrayList<CacheInfo> items = new ArrayList<>();
                            items.addAll(pendingItems);
                            final int index = i;
                            ThreadPool.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    CookieDao.update(MyApplication.mContext, items.get(index));
                                }
                            });
                        }
                        // On completion the item moves to completedItems, the current tab is
                        // redrawn with the selection rebuilt for it, and message 2 cancels the
                        // download and its queued check at once.
                        if (progress >= completeProgress) {
                            completedItems.add(pendingItems.get(i));
                            pendingItems.remove(i);
                            if (tabMode == 1) {
                                showMoviesList();
                            } else {
                                showTvList();
                            }
                            initSelection();
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = event.getFileId();
                            handler.sendMessage(msg);
                            return;
                        } else {
                            // Each progress event pushes the stall check 30 seconds later; the
                            // grid is refreshed only on the unfinished tab, where position i shows
                            // this same item.
                            schedulePause(event.getFileId(), longDelay, false);
                            if (tabMode != 1) {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * When the event asks for the menu, the current tab is focused and shown white; otherwise it
     * is red while items are shown and white when the list is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void findCategoryMenu(FindLeftMenuEvent event) {
        if (currentTab != null && currentTab instanceof TextView) {
            if (event.findMenu) {
                currentTab.setTextColor(Color.parseColor("#FFFFFF"));
                currentTab.requestFocus();
            } else {
                if (displayedItems.size() == 0) {
                    currentTab.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    currentTab.setTextColor(Color.parseColor("#DA251C"));
                }
            }
        }
    }

    /**
     * Clearing the handler drops every queued start, stall check and cancellation, so none of them
     * runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Static with a weak reference to the activity, so queued messages do not hold the activity
     * itself. what 1 asks HttpCacheManager to check the id for a stall; what 2 first drops that
     * id's queued check, then cancels its download.
     */
    private static class DownloadHandler extends Handler {
        private final WeakReference<DownLoadActivity> activityRef;

        public DownloadHandler(DownLoadActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                if (msg.what == 1) {
                    HttpCacheManager.getInstance().checkStalled((String) msg.obj);
                } else if (msg.what == 2) {
                    removeMessages(1, msg.obj);
                    HttpCacheManager.getInstance().cancelDownload((String) msg.obj);
                }
            }
        }
    }
}
