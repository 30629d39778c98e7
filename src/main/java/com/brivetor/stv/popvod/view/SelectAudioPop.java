/*
 * Builds a full-width, focusable popup that shows a horizontal list of audio tracks from an
 * adapter the caller supplies. The constructor's order matters: the layout is inflated first, then
 * installed as the window content, and then its list is bound to the adapter. The popup registers
 * itself as the adapter's focus listener, so each time an item gains focus it restarts a
 * ten-second delayed message on the handler inherited from BasePopup.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.AudioAdapter;

public class SelectAudioPop extends BasePopup implements AudioAdapter.OnItemFocusListener {

    // PopupWindow布局View
    private View contentView;

    // 上下文
    private Context mContext;

    // 音轨列表
    private PopRecyclerViewTV audioList;

    // 适配器
    private AudioAdapter audioAdapter;

    /**
     * 构造方法
     *
     * @param context
     * @param adapter
     */
    public SelectAudioPop(Context context,AudioAdapter adapter) {
        super(context);
        mContext = context;

        audioAdapter = adapter;
        inflateView();  // 加载布局
        setupWindow();  // 设置PopupWindow
        findViews();    // 视图绑定
    }

    /**
     * 加载布局
     */
    public void inflateView() {
        // No parent is passed because the view is handed to the popup in setupWindow rather than
        // attached to a view hierarchy; the popup's size comes from setWidth and setHeight.
        contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_select_more_audio, null);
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

        // 标题
        TextView titleTv = (TextView) contentView.findViewById(R.id.title_tv);
        titleTv.setText(mContext.getString(R.string.video_img_audio));
        // 音轨列表
        audioList = (PopRecyclerViewTV) contentView.findViewById(R.id.select_recyclerView);
        audioList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        audioList.setAdapter(audioAdapter);
        // A null adapter is tolerated here: the list stays empty and no focus listener is
        // registered.
        if (audioAdapter != null) {
            audioAdapter.setItemFocusListener(this);
        }
    }

    @Override
    public void onItemFocused(int position) {
        // Any pending message 1 is removed first so only one stays queued, and each focus change
        // pushes the ten-second deadline back instead of adding another message.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1,10 * 1000);
    }
}
