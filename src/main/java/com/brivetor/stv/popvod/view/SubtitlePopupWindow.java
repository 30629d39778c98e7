/*
 * Builds a full-width, focusable popup listing subtitle choices horizontally from an adapter
 * passed to the constructor. Construction inflates the layout, installs it as window content with
 * a fixed height, then binds the list. It also registers this popup as the adapter's focus
 * listener, and each focus report restarts a ten-second delayed message on the handler inherited
 * from BasePopup.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.SubtitleAdapter;

public class SubtitlePopupWindow extends BasePopup implements SubtitleAdapter.SubtitleFocusListener {

    // PopupWindow布局View
    private View contentView;

    // 上下文
    private Context mContext;

    // 字幕列表
    private PopRecyclerViewTV subtitleList;

    // 适配器
    private SubtitleAdapter subtitleAdapter;

    /**
     * 构造方法
     *
     * @param context
     * @param adapter
     */
    public SubtitlePopupWindow(Context context, SubtitleAdapter adapter) {
        super(context);
        mContext = context;
        subtitleAdapter = adapter;
        inflateView();  // 加载布局
        setupWindow();  // 设置PopupWindow
        findViews();    // 视图绑定
    }

    /**
     * 加载布局
     */
    public void inflateView() {
        contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_select_subtitle, null);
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
        setHeight((int) mContext.getResources().getDimension(R.dimen._167px_in720p));
        // 设置可获取焦点
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * 视图绑定
     */
    public void findViews() {
        // 字幕列表
        subtitleList = (PopRecyclerViewTV) contentView.findViewById(R.id.select_recyclerView);
        subtitleList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        subtitleList.setAdapter(subtitleAdapter);
        // The adapter is not null-checked here, unlike in the audio popup, so the constructor
        // needs a non-null SubtitleAdapter.
        subtitleAdapter.setSubtitleFocusListener(this);
    }

    @Override
    public void onSubtitleFocus(int position) {
        // Any pending message 1 is dropped first so only one stays queued and each focus resets
        // the ten-second delay.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1,10 * 1000);
    }
}
