/*
 * Shows episode numbers in a full-width popup grid, using an adapter the caller supplies. The
 * constructor inflates the layout with the given context, sizes the window, then binds the grid
 * and registers this popup for the adapter's focus callbacks. Each focus change restarts the
 * inherited handler's 10-second delayed message. The page reminder row is hidden on non-TV
 * devices.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.EpisodeNumberAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.util.GeneralUtils;

/**
 * Function:  选集分页弹出页面
 */
public class PageSelectPopup extends BasePopup implements EpisodeNumberAdapter.OnEpisodeFocusListener {
    private View popupView;
    private BaseRecyclerViewTV recyclerView;
    private EpisodeNumberAdapter adapter;
    private RelativeLayout pageReminderLayout;

    public PageSelectPopup(Context context, EpisodeNumberAdapter adapter) {
        super(context);
        this.adapter = adapter;
        inflateView(context);
        configPopup();
        initViews(context);
    }

    public void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.pop_select, null);
    }

    @Override
    public void configPopup() {
        setContentView(popupView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight((int) MyApplication.mContext.getResources().getDimension(R.dimen._187px_in720p));
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
    }

    public void initViews(Context context) {
        recyclerView = (BaseRecyclerViewTV) popupView.findViewById(R.id.select_recyclerView);
        // Fifteen columns per row, filled top to bottom. For example, 40 episodes take three rows,
        // and the last row holds 10.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 15, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.setItemFocusListener(this);
        }
        pageReminderLayout = (RelativeLayout) popupView.findViewById(R.id.page_reminder_rl);
        if (!GeneralUtils.isTvDevice()) {
            pageReminderLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onItemFocused(int currentPage) {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10 * 1000);
    }
}
