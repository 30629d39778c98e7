/*
 * Drives a full-width popup for choosing between two playback lines. When line two is chosen, it
 * also shows a horizontal list of resolutions from a ResolutionAdapter. lineOneActive records
 * which line is current, and updateLineState turns that flag into focus, text colours and the
 * list's visibility. Clicking the inactive line posts a SwitchLineEvent, flips the flag and
 * refreshes the state, while clicking the active line only shows a toast. Clicks, focus changes
 * and resolution item clicks all restart a ten-second delayed message on the handler inherited
 * from BasePopup.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.ResolutionAdapter;
import com.brivetor.stv.popvod.event.SwitchLineEvent;
import com.brivetor.stv.popvod.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class SelectMoreVideoPop extends BasePopup implements View.OnClickListener, View.OnFocusChangeListener, ResolutionAdapter.ResolutionItemClickListener {

    // PopupWindow布局View
    private View contentView;

    // 上下文
    private Context mContext;

    // 线路列表
    private BaseRecyclerViewTV videoList;

    // View
    private TextView lineOneTv, lineTwoTv;

    // 适配器
    private ResolutionAdapter videoAdapter;

    /**
     * True when line one is the current line. The constructor sets it and onClick flips it.
     */
    private boolean lineOneActive;

    private boolean lineOneVisible;

    private boolean lineTwoVisible;

    /**
     * Set to true only when line two is chosen while the adapter has no items. It is reset to
     * false when line one is chosen or the popup is dismissed.
     */
    public boolean manualSwitch = false;

    /**
     * 构造方法
     *
     * @param context
     */
    public SelectMoreVideoPop(Context context, boolean lineOneActive, boolean lineOneVisible, boolean lineTwoVisible, ResolutionAdapter videoAdapter) {
        super(context);
        mContext = context;
        this.lineOneActive = lineOneActive;
        this.lineOneVisible = lineOneVisible;
        this.lineTwoVisible = lineTwoVisible;
        this.videoAdapter = videoAdapter;
        inflateView();  // 加载布局
        setupWindow();  // 设置PopupWindow
        findViews();    // 视图绑定
    }

    public SelectMoreVideoPop(Context context, boolean lineOneActive, boolean lineOneVisible, boolean lineTwoVisible) {
        // Delegates with a null adapter; setVideoAdapter can supply one later.
        this(context, lineOneActive, lineOneVisible, lineTwoVisible, null);
    }

    /**
     * 加载布局
     */
    public void inflateView() {
        // Unlike the other popups, this step also looks up both line views and the list, because
        // findViews and updateLineState use them right after.
        contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_select_more_video, null);
        // 线路1
        lineOneTv = (TextView) contentView.findViewById(R.id.line_one_tv);
        // 线路2
        lineTwoTv = (TextView) contentView.findViewById(R.id.line_two_tv);
        // video 清晰度列表
        videoList = (BaseRecyclerViewTV) contentView.findViewById(R.id.select_recyclerView);
        // 点击事件
        lineOneTv.setOnClickListener(this);
        // The popup is both click and focus listener for the two line views, so moving focus
        // between them also shows or hides the resolution list.
        lineOneTv.setOnFocusChangeListener(this);
        lineTwoTv.setOnClickListener(this);
        lineTwoTv.setOnFocusChangeListener(this);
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
        setHeight((int) mContext.getResources().getDimension(R.dimen._187px_in720p));
        // 设置可获取焦点
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * 视图绑定
     */
    public void findViews() {
        // 线路1
        if (lineOneVisible) {
            lineOneTv.setVisibility(View.VISIBLE);
        } else {
            lineOneTv.setVisibility(View.GONE);
        }
        // 线路2
        if (lineTwoVisible) {
            lineTwoTv.setVisibility(View.VISIBLE);
        } else {
            lineTwoTv.setVisibility(View.GONE);
        }
        // A line view set to GONE above cannot take the focus that updateLineState requests.
        updateLineState();
    }

    /**
     * 更新线路状态
     */
    private void updateLineState() {
        // With line one active, the resolution list is hidden. With line two active, the list is
        // shown and bound again, with this popup as the adapter's item click listener. The active
        // line's text is yellow and the other line's is near-white.
        if (lineOneActive) {
            lineOneTv.requestFocus();
            lineOneTv.setTextColor(Color.parseColor("#FFFF00"));
            lineTwoTv.setTextColor(Color.parseColor("#F1F1F1"));
            videoList.setVisibility(View.GONE);
        } else {
            lineTwoTv.requestFocus();
            // 清晰度列表
            lineTwoTv.setTextColor(Color.parseColor("#FFFF00"));
            lineOneTv.setTextColor(Color.parseColor("#F1F1F1"));
            videoList.setVisibility(View.VISIBLE);
            // A new layout manager and the current adapter are set each time line two becomes
            // active.
            videoList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            videoList.setAdapter(videoAdapter);
            if (videoAdapter != null) {
                videoAdapter.setItemClickListener(this);
            }
        }
    }

    /**
     * Negative positions are ignored. While the position has no view holder, the call repeats
     * every 500 ms until it has one; setPlayIndex runs only after focus is requested.
     */
    public void focusVideoItem(final int position) {
        if (position >= 0) {
            // findViewHolderForAdapterPosition returns null when the item at that position is not
            // currently laid out, for example before the first layout pass or when it is
            // off-screen.
            if (videoList.findViewHolderForAdapterPosition(position) != null) {
                videoList.findViewHolderForAdapterPosition(position).itemView.requestFocus();
                videoAdapter.setPlayIndex(position);
            } else {
                videoList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusVideoItem(position);
                    }
                }, 500);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 线路1
            case R.id.line_one_tv:
                // Each line click first restarts the ten-second delayed message by reusing
                // onItemClick with -1; that method ignores its position argument.
                onItemClick(-1);
                if (lineOneActive) {
                    ToastUtil.makeToast(mContext.getString(R.string.line_is_playing), Toast.LENGTH_SHORT).show();
                } else {
                    // Choosing line one clears manualSwitch before posting the event with true for
                    // line one.
                    manualSwitch =false;
                    EventBus.getDefault().post(new SwitchLineEvent(true));
                    lineOneActive = true;
                    // 更新线路状态
                    updateLineState();
                }
                break;
            // 线路2
            case R.id.line_two_tv:
                onItemClick(-1);
                if (!lineOneActive) {
                    ToastUtil.makeToast(mContext.getString(R.string.line_is_playing), Toast.LENGTH_SHORT).show();
                } else {
                    // manualSwitch becomes true only when there are no resolutions yet at the time
                    // of switching to line two; otherwise its previous value is kept.
                    if (videoAdapter == null || videoAdapter.items == null || videoAdapter.items.size() == 0) {
                        manualSwitch = true;
                    }
                    // false selects line two in the event. The flag is flipped and the view state
                    // refreshed only after posting.
                    EventBus.getDefault().post(new SwitchLineEvent(false));
                    lineOneActive = false;
                    // 更新线路状态
                    updateLineState();
                }
                break;
        }
    }

    /**
     * Replaces the adapter and binds it to the list immediately, whichever line is active. A null
     * adapter leaves the list empty with no click listener registered.
     */
    public void setVideoAdapter(ResolutionAdapter videoAdapter) {
        this.videoAdapter = videoAdapter;
        videoList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        videoList.setAdapter(videoAdapter);
        if (videoAdapter != null) {
            videoAdapter.setItemClickListener(this);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus because hasFocus is not checked, and the list's
        // visibility follows whichever line view raised the event.
        switch (v.getId()) {
            // 线路1
            case R.id.line_one_tv:
                videoList.setVisibility(View.GONE);
                onItemClick(-1);
                break;
            // 线路2
            case R.id.line_two_tv:
                videoList.setVisibility(View.VISIBLE);
                onItemClick(-1);
                break;
        }
    }

    @Override
    public void dismiss() {
        // manualSwitch is reset after the window closes, so a later showing starts with it false.
        super.dismiss();
        AppLog.i("SelectMoreVideoPop", "SelectMoreVideoPop dismiss");
        manualSwitch = false;
    }

    @Override
    public void onItemClick(int position) {
        // The pending message is removed before re-sending so only one stays queued, and each call
        // pushes the ten-second deadline back.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10 * 1000);
    }
}
