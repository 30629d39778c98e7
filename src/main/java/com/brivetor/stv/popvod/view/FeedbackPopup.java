/*
 * Shows a titled, horizontally scrolling list of feedback options in a full-width popup, using an
 * adapter the caller supplies. The constructor inflates the layout, sizes the window and then
 * fills in the views, in that order. Each item selection the adapter reports restarts the
 * inherited handler's 10-second delayed message.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.FeedbackAdapter;

/**
 * Function:  反馈弹出页面
 */
public class FeedbackPopup extends BasePopup implements FeedbackAdapter.OnItemSelectedListener {

    private Context mContext;
    private View popupView;
    private FeedbackAdapter adapter;
    private PopRecyclerViewTV recyclerView;

    public FeedbackPopup(Context context, FeedbackAdapter adapter) {
        super(context);
        mContext = context;
        this.adapter = adapter;
        inflateView();
        configPopup();
        initViews();
    }

    @Override
    public void inflateView() {
        popupView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_select_more_audio, null);
    }

    @Override
    public void configPopup() {
        setContentView(popupView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight((int) mContext.getResources().getDimension(R.dimen._167px_in720p));
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
    }

    public void initViews(){
        TextView titleTv = (TextView) popupView.findViewById(R.id.title_tv);
        titleTv.setText(mContext.getString(R.string.video_img_feedback));

        recyclerView = (PopRecyclerViewTV) popupView.findViewById(R.id.select_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A null adapter is still set, which leaves the list empty; only the listener registration
        // below is skipped.
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.setOnItemFocusListener(this);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Clearing message 1 first keeps only one pending copy, so moving between items keeps
        // pushing the delay back.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10 * 1000);
    }
}
