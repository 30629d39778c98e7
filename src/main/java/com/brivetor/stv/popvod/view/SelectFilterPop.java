/*
 * Presents up to three horizontal rows of filter tags, each built from one TagTypeBean in the list
 * given to the constructor, and broadcasts the combined selection over EventBus. Each row's
 * adapter reports clicks to a listener that calls toggleTag with a row index of 0, 1 or 2.
 * toggleTag keeps one selected tag id and view per row, updates that row's adapter, then posts a
 * TagIdsEvent holding every non-zero id, where an id of 0 means nothing is chosen in that row. The
 * constructor must run inflateView, setupWindow, findViews and setupLists in that order, because
 * each step uses what the previous one set up.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.FilterAdapter;
import com.brivetor.stv.popvod.event.TagIdsEvent;
import com.brivetor.stv.popvod.http.resultBean.TagTypeBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class SelectFilterPop extends PopupWindow {

    // PopupWindow布局View
    private View contentView;

    // 上下文
    private Context mContext;

    private TextView genreTitleTv;
    private TextView regionTitleTv;
    private TextView yearTitleTv;

    private FilterRecyclerViewTV genreList;
    private FilterRecyclerViewTV yearList;
    private FilterRecyclerViewTV regionList;

    private FilterAdapter genreAdapter;
    private FilterAdapter yearAdapter;
    private FilterAdapter regionAdapter;

    private ArrayList<TagTypeBean> tagTypes;
    /**
     * Per-row selection state: the highlighted view and its tag id. Null and 0 mean nothing is
     * chosen in that row.
     */
    private TextView selectedGenreView;
    private TextView selectedRegionView;
    private TextView selectedYearView;
    private int selectedGenreId;
    private int selectedRegionId;
    private int selectedYearId;
    /**
     * 构造方法
     *
     * @param context
     */
    public SelectFilterPop(Context context, ArrayList<TagTypeBean> types) {
        super(context);
        mContext = context;
        tagTypes = types;
        inflateView();  // 加载布局
        setupWindow();  // 设置PopupWindow
        findViews();    // 视图绑定
        setupLists();
    }

    /**
     * 加载布局
     */
    public void inflateView() {
        contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_filter, null);
    }

    /**
     * 设置PopupWindow
     */
    public void setupWindow() {
        // 设置布局View
        setContentView(contentView);
        // 设置弹出框宽度 = 当前屏幕尺寸
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出框高度
        setHeight((int) mContext.getResources().getDimension(R.dimen._213px_in720p));
        // 设置可获取焦点
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * 视图绑定
     */
    public void findViews() {
        genreTitleTv = (TextView) contentView.findViewById(R.id.genre_title_tv);
        regionTitleTv = (TextView) contentView.findViewById(R.id.region_title_tv);
        yearTitleTv = (TextView) contentView.findViewById(R.id.year_title_tv);

        genreList = (FilterRecyclerViewTV) contentView.findViewById(R.id.genre_recyclerView);
        regionList = (FilterRecyclerViewTV) contentView.findViewById(R.id.region_recyclerView);
        yearList = (FilterRecyclerViewTV) contentView.findViewById(R.id.year_recyclerView);
    }

    private void setupLists() {
        genreList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        regionList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        yearList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Only the first three tag types are used, and entries past index 2 are skipped. A null or
        // empty list leaves every row without an adapter, and with fewer than three types the
        // remaining rows get none.
        if (tagTypes != null && tagTypes.size() > 0) {
            for (int i = 0; i < tagTypes.size(); i++) {
                if (i == 0) {
                    // The first row always gets a fixed title; the other two rows take the tag
                    // type's name followed by a colon.
                    genreTitleTv.setText("Type:");
                    genreAdapter = new FilterAdapter(mContext, tagTypes.get(i).getTaglist());
                    genreAdapter.setOnFilterClickListener(genreListener);
                    genreList.setAdapter(genreAdapter);
                } else if (i == 1) {
                    regionTitleTv.setText(tagTypes.get(i).getName() + ":");
                    regionAdapter = new FilterAdapter(mContext, tagTypes.get(i).getTaglist());
                    regionAdapter.setOnFilterClickListener(regionListener);
                    regionList.setAdapter(regionAdapter);
                } else if (i == 2) {
                    yearTitleTv.setText(tagTypes.get(i).getName() + ":");
                    yearAdapter = new FilterAdapter(mContext, tagTypes.get(i).getTaglist());
                    yearAdapter.setOnFilterClickListener(yearListener);
                    yearList.setAdapter(yearAdapter);
                }
            }
        }
    }

    /**
     * The listeners are field initializers, so they are assigned before the constructor body calls
     * setupLists. Each one reads its row's stored view at click time, not at creation, so
     * toggleTag always receives the current selection for that row.
     */
    FilterAdapter.OnFilterClickListener genreListener = new FilterAdapter.OnFilterClickListener() {
        @Override
        public void onFilterClick(int position, TextView view) {
            toggleTag(position,view,selectedGenreView,0);
        }
    };

    FilterAdapter.OnFilterClickListener regionListener = new FilterAdapter.OnFilterClickListener() {
        @Override
        public void onFilterClick(int position, TextView view) {
            toggleTag(position,view,selectedRegionView,1);
        }
    };
    FilterAdapter.OnFilterClickListener yearListener = new FilterAdapter.OnFilterClickListener() {
        @Override
        public void onFilterClick(int position, TextView view) {
            toggleTag(position,view,selectedYearView,2);
        }
    };

    /**
     * Clicking the row's stored view again clears that row; clicking any other view moves the
     * selection there. Example: in row 1 with nothing chosen, a click at position 2 stores that
     * tag's id and view, tells regionAdapter position 2 is selected, then posts the ids of all
     * non-zero rows.
     */
    private void toggleTag(int position, TextView clickedView,TextView selectedView, int type) {
        AppLog.i("SelectFilterPop", "toRequestTag view:" + clickedView+ "  selectedView:"+ selectedView);
        // The comparison is by reference, so it matches only when the clicked TextView is the same
        // instance stored for the row.
        if (selectedView == clickedView) {
            // 点击的是当前选中的，取消选中
            clickedView.setTextColor(Color.parseColor("#FFFFFF"));
            if (type==0){
                selectedGenreId=0;
                selectedGenreView=null;
            }else if (type==1){
                selectedRegionId=0;
                selectedRegionView=null;
            }else if (type==2){
                selectedYearId=0;
                selectedYearView=null;
            }
            // Passes -1 as the position for the cleared row.
            updateAdapterSelection(-1,type);

        } else {
            // 取消旧选中状态
            if (selectedView != null) {
                // Only the previously selected view is recoloured here; this method sets no colour
                // on the newly clicked view.
                selectedView.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // 设置当前选中
            updateAdapterSelection(position,type);
            if (type==0){
                // The row index is also the index into tagTypes, so for example row 1's id comes
                // from the tag list of tagTypes.get(1) at the clicked position.
                selectedGenreId=tagTypes.get(type).getTaglist().get(position).getId();
                selectedGenreView=clickedView;
            }else if (type==1){
                selectedRegionId=tagTypes.get(type).getTaglist().get(position).getId();
                selectedRegionView=clickedView;
            }else if (type==2){
                selectedYearId=tagTypes.get(type).getTaglist().get(position).getId();
                selectedYearView=clickedView;
            }
        }
        // 更新筛选标签
        ArrayList<Integer> curTagIds = new ArrayList<>();
        if (selectedGenreId!=0){
            curTagIds.add(selectedGenreId);
        }
        if (selectedRegionId!=0){
            curTagIds.add(selectedRegionId);
        }
        if (selectedYearId!=0){
            curTagIds.add(selectedYearId);
        }
        // Posted on the default EventBus on every click, including when the list is empty.
        EventBus.getDefault().post(new TagIdsEvent(curTagIds));

    }
    /**
     * Type values other than 0, 1 or 2 change nothing.
     */
    private void updateAdapterSelection(int position, int type) {
        // 通知 Adapter 更新选中项
        if (type==0){
            genreAdapter.setSelectedPosition(position);
        }else if (type==1){
            regionAdapter.setSelectedPosition(position);
        }else if (type==2){
            yearAdapter.setSelectedPosition(position);
        }
    }

}
