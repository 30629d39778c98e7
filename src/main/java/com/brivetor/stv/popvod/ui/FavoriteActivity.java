/*
 * Shows the stored favourites from CookieDao in a five-column grid, filtered by one of four
 * category tabs (all entries, or one pair of stored type codes per tab), and lets the user delete
 * marked items or a whole tab. Category views call selectCategory on focus or click, which picks
 * one loader; each loader reads the store, sorts, drops entries whose channel name was already
 * seen and refills the shared favList before notifying the adapter. categoryIndex and
 * curCategoryTv record the current tab and are read by the delete paths and by onRestart, which
 * reloads that tab. Delete mode is the visibility of deleteLayout, and while it is open
 * selectedFlags holds one flag per favList position.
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

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.database.CookieDao;
import com.brivetor.database.VideoFav;
import com.brivetor.database.VideoFavUpdateComparator;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.VideoChannelAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.event.FindLeftMenuEvent;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.GridSpacingDecoration;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.view.FavRecyclerViewTV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives focus changes of the four category views and item clicks from the adapter; it is also
 * passed to setOnClickListener for the category and delete views.
 */
public class FavoriteActivity extends BaseActivity implements View.OnFocusChangeListener ,VideoChannelAdapter.OnItemClickListener {
    private TextView titleTypeTv,pressMenuTv,moviesTv,tvTv,allTv,moreTv,deleteTv,deleteAllTv;
    private FavRecyclerViewTV favRecyclerView;
    /**
     * Backing list shared with the adapter: loaders clear and refill this same instance and never
     * replace it, so the adapter built in setupRecycler keeps seeing the current items.
     */
    private ArrayList<VideoFav> favList = new ArrayList<VideoFav>();
    private VideoChannelAdapter favAdapter;
    private LinearLayout deleteLayout;
    private ImageView loadingIv,deleteIv,emptyIv;
    /**
     * One flag per favList position, true when that item is marked for deletion; null until delete
     * mode is first opened, and rebuilt at favList's new size after each reload that follows a
     * delete.
     */
    private ArrayList<Boolean> selectedFlags;
    /**
     * allTv is still null when fields initialise, so initViews sets curCategoryTv to allTv once it
     * is found; selectCategory and onRestart reassign it.
     */
    private TextView curCategoryTv = allTv;
    /**
     * 0 for all, 1 for types 3 and 5, 2 for types 4 and 6, 3 for types 7 and 8; set by
     * selectCategory and read by deleteAll and deleteSelected to pick what to delete and reload.
     */
    private int categoryIndex = 0;
    /**
     * Set by onRestart so that the next focus gain of the current category skips the reload
     * onRestart has just done.
     */
    private boolean restoringFocus = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initViews();
        bindListeners();
        setupRecycler();
        // Registered here and unregistered in onDestroy; the check avoids registering twice, which
        // EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

    }

    private void initViews() {
        titleTypeTv = (TextView) findViewById(R.id.title_type_tv);
        titleTypeTv.setText(getString(R.string.main_favorite));
        pressMenuTv = (TextView) findViewById(R.id.press_menu_tv);
        allTv = (TextView) findViewById(R.id.all_tv);
        curCategoryTv = allTv;
        moviesTv = (TextView) findViewById(R.id.movies_tv);
        tvTv = (TextView) findViewById(R.id.tv_tv);
        moreTv = (TextView) findViewById(R.id.more_tv);
        favRecyclerView = (FavRecyclerViewTV) findViewById(R.id.fav_recycleView);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_rl);
        deleteTv = (TextView) findViewById(R.id.delete_tv);
        deleteAllTv = (TextView) findViewById(R.id.delete_all_tv);
        loadingIv = (ImageView) findViewById(R.id.loading_iv);
        deleteIv = (ImageView) findViewById(R.id.delete_iv);
        emptyIv = (ImageView) findViewById(R.id.empty_iv);
    }

    private void bindListeners() {
        allTv.setOnFocusChangeListener(this);
        allTv.setOnClickListener(this);
        moviesTv.setOnFocusChangeListener(this);
        moviesTv.setOnClickListener(this);
        tvTv.setOnFocusChangeListener(this);
        tvTv.setOnClickListener(this);
        moreTv.setOnFocusChangeListener(this);
        moreTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        deleteAllTv.setOnClickListener(this);
        // The delete icon toggles delete mode directly rather than through onClick, so it never
        // changes the current tab or its colour.
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDeleteMode();
            }
        });
    }

    private void toggleDeleteMode() {
        // Closing delete mode restores the current tab's colour and turns both delete buttons
        // white; opening it shows the panel and clears all selection flags.
        if(deleteLayout.getVisibility() == View.VISIBLE){
            refreshCategoryColor();
            deleteTv.setTextColor(Color.parseColor("#FFFFFF"));
            deleteAllTv.setTextColor(Color.parseColor("#FFFFFF"));
            deleteLayout.setVisibility(View.GONE);
        }else{showDeleteMode();}
    }

    private void setupRecycler() {
        // The same spacing dimension is passed for both directions, together with 5, the column
        // count used by the grid manager below.
        int pddingPx = (int) mContext.getResources().getDimension(R.dimen._6px_in720p);
        favRecyclerView.addItemDecoration(new GridSpacingDecoration(pddingPx,pddingPx,5));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5,GridLayoutManager.VERTICAL,false);
        favRecyclerView.setLayoutManager(gridLayoutManager);
        favAdapter = new VideoChannelAdapter(this, favList);
        favAdapter.setItemClickListener(this);
        favRecyclerView.setAdapter(favAdapter);
        // With network the all tab is loaded and highlighted and the delete icon is shown; without
        // it the menu hint is shown instead and the icon keeps its layout state.
        if (!GeneralUtils.isNoNetwork()){
            deleteIv.setVisibility(View.VISIBLE);
            selectCategory(allTv);
            allTv.setTextColor(Color.parseColor("#DA251C"));
        } else{
            pressMenuTv.setVisibility(View.VISIBLE);
            if(!allTv.isFocused()){
                selectCategory(allTv);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each of the listed keys toggles delete mode and then still falls through to the default
        // key handling.
        switch (keyCode){
            case KeyEvent.KEYCODE_INFO:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_DEL:
            case 2036:
                toggleDeleteMode();
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back first closes delete mode and consumes the key, redrawing items through the
                // adapter; only when the panel is already hidden does it finish the activity.
                if(deleteLayout.getVisibility()== View.VISIBLE){
                    deleteLayout.setVisibility(View.GONE);
                    favAdapter.notifyDataSetChanged();
                    refreshCategoryColor();
                    return true;
                }else{
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshCategoryColor() {
        // Without network the tab is left white and takes focus; with network it keeps the
        // highlight colour and focus stays where it is.
        if(curCategoryTv!= null && (curCategoryTv instanceof TextView)){
            boolean noNet = GeneralUtils.isNoNetwork();
            if(noNet){
                curCategoryTv.setTextColor(Color.parseColor("#FFFFFF"));
                curCategoryTv.requestFocus();
            }else{
                curCategoryTv.setTextColor(Color.parseColor("#DA251C"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Recolouring happens only with network: a clicked tab gets the highlight and the previous
        // one turns white, while the two delete buttons highlight each other exclusively. The
        // dispatch below runs either way.
        if(!GeneralUtils.isNoNetwork()){
            if(view !=deleteTv && view != deleteAllTv){
                curCategoryTv.setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView)view).setTextColor(Color.parseColor("#DA251C"));
            }else{
                if(view == deleteTv){
                    deleteTv.setTextColor(Color.parseColor("#DA251C"));
                    deleteAllTv.setTextColor(Color.parseColor("#FFFFFF"));
                }else if(view == deleteAllTv){
                    deleteAllTv.setTextColor(Color.parseColor("#DA251C"));
                    deleteTv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

        }
        if(view == deleteTv){
            deleteSelected();
        }else if(view == deleteAllTv){
            deleteAll();
        }else{
            selectCategory(view);
        }
    }

    /**
     * Deletes every stored favourite for the current tab's type codes, e.g. categoryIndex 2
     * removes types 4 and 6, then reloads that tab and rebuilds selectedFlags to the new size. The
     * loading indicator is shown and hidden around this synchronous work on the calling thread.
     */
    private void deleteAll(){
        CommonUtils.setLoadingVisible(loadingIv, true);
        if(categoryIndex==0){
            CookieDao.deleteAllFavorites(MyApplication.mContext);
            loadAllFavorites();
        }else if(categoryIndex==1){
            CookieDao.deleteByTypes(MyApplication.mContext,"3","5");
            loadMovieFavorites();
        }else if(categoryIndex==2){
            CookieDao.deleteByTypes(MyApplication.mContext,"4","6");
            loadTvFavorites();
        }else {
            CookieDao.deleteByTypes(MyApplication.mContext,"7","8");
            loadMoreFavorites();
        }
        resetSelection();
        CommonUtils.setLoadingVisible(loadingIv, false);
    }
    /**
     * Deletes the channel of each flagged position, so flags must line up with favList; if the
     * sizes differ nothing is deleted. Example: a favList of 3 with flags false, true, false
     * deletes only favList.get(1)'s channel, then reloads the tab.
     */
    private void deleteSelected() {
        if(selectedFlags !=null){
            int flagNum = selectedFlags.size();
            if(flagNum > 0){
                int storeNum = favList.size();
                if(storeNum == flagNum){
                    CommonUtils.setLoadingVisible(loadingIv, true);
                    for(int i = 0; i < flagNum; i++){
                        if(selectedFlags.get(i)){
                            CookieDao.deleteFavorite(MyApplication.mContext, favList.get(i).getChannelId());
                        }
                    }
                    if(categoryIndex==0){
                        loadAllFavorites();
                    }else if(categoryIndex==1){
                        loadMovieFavorites();
                    }else if(categoryIndex==2){
                        loadTvFavorites();
                    }else {
                        loadMoreFavorites();
                    }
                    resetSelection();
                    CommonUtils.setLoadingVisible(loadingIv, false);
                }
            }
        }
    }

    /**
     * Any view other than the movies, tv and more tabs maps to 0, the same index as the all tab.
     */
    private int categoryIndexOf(View item){
        int index = 0;
        if(item == moviesTv){
            index = 1;
        }else if(item == tvTv){
            index = 2;
        }else if(item == moreTv){
            index = 3;
        }
        return index;
    }

    private void selectCategory(View item) {
        // Skips the reload when the tab is already current and showing items; an empty list always
        // reloads, so refocusing an empty tab queries the store again. Example: categoryIndex 1
        // with 4 items and moviesTv focused returns at once.
        if(categoryIndex == categoryIndexOf(item) && favList!= null && favList.size() > 0){return;}
        CommonUtils.setLoadingVisible(loadingIv, true);
        // Each case loads first and then records the index and current tab; a view with none of
        // these ids loads nothing and leaves both unchanged.
        switch (item.getId()) {
            case R.id.movies_tv:
                loadMovieFavorites();
                categoryIndex = 1;
                curCategoryTv = moviesTv;
                break;
            case R.id.tv_tv:
                loadTvFavorites();
                categoryIndex = 2;
                curCategoryTv = tvTv;
                break;
            case R.id.all_tv:
                loadAllFavorites();
                categoryIndex = 0;
                curCategoryTv = allTv;
                break;
            case R.id.more_tv:
                loadMoreFavorites();
                categoryIndex = 3;
                curCategoryTv = moreTv;
                break;
        }
        CommonUtils.setLoadingVisible(loadingIv, false);
    }

    private void loadTvFavorites() {
        // Loader for types 4 and 6: sort with VideoFavUpdateComparator, then keep only the first
        // entry per channel name in sorted order. Example: sorted entries A, B, A2 where A2 has
        // A's name give a list of A and B.
        ArrayList<VideoFav> storedFavs = (ArrayList<VideoFav>) CookieDao.getFavoritesByTypes(MyApplication.mContext, "4", "6");
        if (storedFavs != null && storedFavs.size() > 0) {
            Collections.sort(storedFavs, new VideoFavUpdateComparator());
            HashSet<String> nameSet = new HashSet<String>();
            ArrayList<VideoFav> shownFavs = new ArrayList<VideoFav>();
            for (VideoFav fav : storedFavs) {
                if (!nameSet.contains(fav.getChannelName())) {
                    nameSet.add(fav.getChannelName());
                    shownFavs.add(fav);
                }
            }
            // shownFavs gets at least the first entry of a non-empty storedFavs, so this check passes
            // whenever the outer one does.
            if (shownFavs != null && shownFavs.size() > 0) {
                emptyIv.setVisibility(View.GONE);
                favList.clear();
                favList.addAll(shownFavs);
                // The adapter is notified in the same call as the list change, so no layout pass
                // sees the new list before the notification.
                favAdapter.notifyDataSetChanged();
            } else {
                showEmpty(2);
            }
        } else {
            showEmpty(2);
        }
    }

    private void loadMoreFavorites() {
        // Same steps as loadTvFavorites for types 7 and 8, with showEmpty(3) when nothing is
        // stored.
        ArrayList<VideoFav> storedFavs = (ArrayList<VideoFav>) CookieDao.getFavoritesByTypes(MyApplication.mContext, "7", "8");
        if (storedFavs != null && storedFavs.size() > 0) {
            Collections.sort(storedFavs, new VideoFavUpdateComparator());
            HashSet<String> nameSet = new HashSet<String>();
            ArrayList<VideoFav> shownFavs = new ArrayList<VideoFav>();
            for (VideoFav fav : storedFavs) {
                if (!nameSet.contains(fav.getChannelName())) {
                    nameSet.add(fav.getChannelName());
                    shownFavs.add(fav);
                }
            }
            if (shownFavs != null && shownFavs.size() > 0) {
                emptyIv.setVisibility(View.GONE);
                favList.clear();
                favList.addAll(shownFavs);
                favAdapter.notifyDataSetChanged();
            } else {
                showEmpty(3);
            }
        } else {
            showEmpty(3);
        }
    }
    /**
     * Clears the shared list so the grid shows nothing and the empty image appears; index follows
     * categoryIndex numbering. Pointing the tab's next-focus-right at itself keeps D-pad right on
     * that tab while the grid is empty.
     */
    private void showEmpty(int index){
        favList.clear();
        // Notified at once, as when items are loaded.
        favAdapter.notifyDataSetChanged();
        if(index==3){
            moreTv.setNextFocusRightId(R.id.more_tv);
        }else if(index==2){
            tvTv.setNextFocusRightId(R.id.tv_tv);
        }else if(index==1){
            moviesTv.setNextFocusRightId(R.id.movies_tv);
        }else{
            allTv.setNextFocusRightId(R.id.all_tv);
        }
        emptyIv.setVisibility(View.VISIBLE);
    }

    private void loadMovieFavorites() {
        // Same steps as loadTvFavorites for types 3 and 5, with showEmpty(1) when nothing is
        // stored.
        ArrayList<VideoFav> storedFavs = (ArrayList<VideoFav>) CookieDao.getFavoritesByTypes(MyApplication.mContext, "3", "5");
        if (storedFavs != null && storedFavs.size() > 0) {
            Collections.sort(storedFavs, new VideoFavUpdateComparator());
            HashSet<String> nameSet = new HashSet<String>();
            ArrayList<VideoFav> shownFavs = new ArrayList<VideoFav>();
            for (VideoFav fav : storedFavs) {
                if (!nameSet.contains(fav.getChannelName())) {
                    nameSet.add(fav.getChannelName());
                    shownFavs.add(fav);
                }
            }
            if (shownFavs != null && shownFavs.size() > 0) {
                emptyIv.setVisibility(View.GONE);
                favList.clear();
                favList.addAll(shownFavs);
                favAdapter.notifyDataSetChanged();
            } else {
                showEmpty(1);
            }
        } else {
            showEmpty(1);
        }
    }

    private void loadAllFavorites() {
        // Reads every stored favourite with no type filter, then sorts and drops repeated channel
        // names like the other loaders.
        ArrayList<VideoFav> storedFavs = (ArrayList<VideoFav>) CookieDao.getAllFavorites(MyApplication.mContext);
        if (storedFavs != null && storedFavs.size() > 0) {
            Collections.sort(storedFavs, new VideoFavUpdateComparator());
            HashSet<String> nameSet = new HashSet<String>();
            ArrayList<VideoFav> shownFavs = new ArrayList<VideoFav>();
            for (VideoFav fav : storedFavs) {
                if (!nameSet.contains(fav.getChannelName())) {
                    nameSet.add(fav.getChannelName());
                    shownFavs.add(fav);
                }
            }
            if (shownFavs != null && shownFavs.size() > 0) {
                emptyIv.setVisibility(View.GONE);
                favList.clear();
                favList.addAll(shownFavs);
                favAdapter.notifyDataSetChanged();
            } else {
                showEmpty(0);
            }
        } else {
            showEmpty(0);
        }
    }

    /**
     * Builds a fresh list of false flags, one per current favList item; an empty favList leaves it
     * empty, so deleteSelected then does nothing.
     */
    private void resetSelection(){
        selectedFlags = new ArrayList<Boolean>();
        int upper = favList.size();
        if(upper > 0){
            for(int i = 0; i < upper; i++){
                selectedFlags.add(false);
            }
        }
    }

    private void showDeleteMode() {
        deleteLayout.setVisibility(View.VISIBLE);
        resetSelection();
    }

    /**
     * Posting defers the notification to the recycler's message queue, so it runs after the
     * current event and layout pass finish instead of during them.
     */
    private void notifyAdapterLater(){
        favRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                favAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean hasfocus) {
        // On focus gain both the previous and the newly focused tab turn white; focus entering the
        // tab row also closes delete mode without clearing selectedFlags.
        if(hasfocus){
            if(curCategoryTv != null && (curCategoryTv instanceof TextView)){
                curCategoryTv.setTextColor(Color.parseColor("#FFFFFF"));
            }
            if(view instanceof TextView){
                TextView tv = (TextView) view;
                tv.setTextColor(Color.parseColor("#FFFFFF"));
            }
            if(deleteLayout.getVisibility()== View.VISIBLE){
                deleteLayout.setVisibility(View.GONE);
            }
            // Consumes the flag when the category reloaded by onRestart regains focus, so it is not
            // loaded again; any other category still loads.
            if(restoringFocus && view == curCategoryTv){
                restoringFocus = false;
            }else {
                selectCategory(view);
            }

        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // In delete mode a click toggles the item view's selected state and the flag at the same
        // position, with a toast for each change.
        if(deleteLayout.getVisibility()==View.VISIBLE){
            if(!view.isSelected()){
                view.setSelected(true);
                selectedFlags.set(position, true);
                ToastUtil.makeToast(getString(R.string.item_video_selected), Toast.LENGTH_SHORT).show();
            }else{
                view.setSelected(false);
                selectedFlags.set(position, false);
                ToastUtil.makeToast(getString(R.string.item_video_unselected), Toast.LENGTH_SHORT).show();
            }
        }else{
            // Outside delete mode, opens SeriesActivity or PlayInfoActivity, chosen by the item's
            // type, passing its channel id and a save_type of 1.
            Intent intent;
            if(GeneralUtils.isSpecialType(favList.get(position).getFtype())){
                intent = new Intent(this, SeriesActivity.class);
            }else{
                intent = new Intent(this, PlayInfoActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putString("video_channel_id", favList.get(position).getChannelId());
            bundle.putInt("save_type", 1);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Delivered on the main thread. findMenu true moves focus back to the current tab in white;
     * false leaves focus alone and colours the tab by content, highlighted with items and white
     * when empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void findCategoryMenu(FindLeftMenuEvent flme) {
        if(curCategoryTv != null && (curCategoryTv instanceof TextView)){
            if(flme.findMenu){
                curCategoryTv.setTextColor(Color.parseColor("#FFFFFF"));
                curCategoryTv.requestFocus();
            }else{
                if(favList.size()==0){
                    curCategoryTv.setTextColor(Color.parseColor("#FFFFFF"));
                }else {
                    curCategoryTv.setTextColor(Color.parseColor("#DA251C"));
                }
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLog.i("FavoriteActivity","onRestart curCategoryTv="+curCategoryTv);
        // Set before reloading so the focus gain that follows for the current tab skips a second
        // reload; onFocusChange clears it when that tab regains focus.
        restoringFocus = true;
        // Reloads the current tab from the store each time the activity returns to the front; the
        // assignments leave categoryIndex and curCategoryTv pointing at the same tab.
        switch (curCategoryTv.getId()) {
            case R.id.movies_tv:
                loadMovieFavorites();
                categoryIndex = 1;
                curCategoryTv = moviesTv;
                break;
            case R.id.tv_tv:
                loadTvFavorites();
                categoryIndex = 2;
                curCategoryTv = tvTv;
                break;
            case R.id.all_tv:
                loadAllFavorites();
                categoryIndex = 0;
                curCategoryTv = allTv;
                break;
            case R.id.more_tv:
                loadMoreFavorites();
                categoryIndex = 3;
                curCategoryTv = moreTv;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
