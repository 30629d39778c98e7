/*
 * Log upload page. Its button either starts log collection by turning on AppLog and calling
 * ServiceController.show(), or, when logging is already on, asks ServiceController to upload
 * again. Clicks less than ten seconds apart only show a wait toast. EventBus is registered only
 * while the page is visible; it then receives the TextViewRefEvent focus request and
 * UploadLogEvent, which relabels the button for another upload.
 */
package com.brivetor.stv.popvod.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.UploadLogEvent;
import com.brivetor.common.util.util.AppCleanupHelper;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.TextViewRefEvent;
import com.brivetor.stv.popvod.util.ServiceController;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.util.GeneralUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上传日志
 */
public class UploadLogFragment extends BaseFragment {
    private View rootView;
    private TextView logDescText;
    private TextView collectLogButton;
    /**
     * Time of the last accepted click; starting at 0 lets the first click pass the 10-second
     * check.
     */
    private long startTime=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_upload_log, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        }else {
            if(EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        logDescText = rootView.findViewById(R.id.upload_log_des);
        collectLogButton = rootView.findViewById(R.id.collect_log);
        collectLogButton.setOnClickListener(this);

        // The hint text is chosen by GeneralUtils.isNoNetwork(), the same check the settings menu
        // uses for its device management entry.
        if (GeneralUtils.isNoNetwork()) {
            logDescText.setText(mContext.getString(R.string.upload_log_remind));
        } else {
            logDescText.setText(mContext.getString(R.string.upload_log_remind_by_mobile));
        }
    }

    @Override
    public void onClick(View v) {
        if(v == collectLogButton) {
            // Example: a click accepted at t blocks clicks up to t+10000 ms with a toast; a click
            // at t+10001 passes and resets startTime.
            if (System.currentTimeMillis() - startTime > 10000) {
                startTime = System.currentTimeMillis();
                // AppLog.open decides the branch: the first accepted click turns it on, so later
                // accepted clicks take the upload branch while it stays on.
                if (AppLog.open) {
                    //再次上传
                    ServiceController.getInstance().uploadLog();
                } else {
                    AppLog.open = true;
                    AppCleanupHelper.getInstance().start();
                    AppLog.i("WipeCacheFragment", "start upload_log");
                    collectLogButton.setText(getString(R.string.log_collecting));
                    ServiceController.getInstance().show();
                }
            } else {
                ToastUtil.makeToast(getString(R.string.log_collecting_wait), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFindRightFocusEvent(TextViewRefEvent doRefresh) {
        if (doRefresh == null || collectLogButton == null)
            return;
        collectLogButton.requestFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadLogEvent(UploadLogEvent logEvent) {
        // Delivered only while this page is visible, since the page unsubscribes when hidden.
        if (logEvent != null)
            collectLogButton.setText(R.string.upload_log_start_again);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
