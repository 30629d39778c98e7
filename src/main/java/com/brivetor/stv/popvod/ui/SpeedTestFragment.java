/*
 * Download speed test page: a button click downloads one file through Aria to external storage,
 * and the progress bar, percent and speed labels follow the task callbacks. onTaskRunning,
 * onTaskComplete and onTaskFail are reached through SpeedTestFragment$$DownloadListenerProxy,
 * which forwards Aria download events to this fragment. A new run, a failure and the teardown of
 * the view all call resetTest, which deletes the downloaded file and zeroes the display. EventBus
 * is registered only while the page is visible, so the TextViewRefEvent focus request reaches only
 * the page on screen.
 */
package com.brivetor.stv.popvod.ui;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CryptoUtil;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.TextViewRefEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedTestFragment extends BaseFragment {
    private TextView currentSpeedText, averageSpeedText, percentText;
    private TextView startTestButton;
    private ProgressBar progressBar;
    private String downloadPath;
    private View rootView;
    /**
     * Speed from the previous running callback, or 0 before the first sample of a run; updateSpeed
     * averages against it.
     */
    private long lastSpeed = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so views, listeners and the path
        // are set up once. Aria registration is redone each time because onDestroyView unregisters
        // it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_speed_test, container, false);
            initViews();
            bindListeners();
            initDownloadPath();
        }
        Aria.download(this).register();
        Aria.get(getActivity()).getDownloadConfig().setConvertSpeed(false);
        progressBar.setProgress(0);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.i("SpeedTestFragment", "setUserVisibleHint:" + isVisibleToUser);
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } else {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        currentSpeedText = rootView.findViewById(R.id.current_speed_tv);
        averageSpeedText = rootView.findViewById(R.id.average_speed_tv);
        percentText = rootView.findViewById(R.id.speed_percent_tv);
        startTestButton = rootView.findViewById(R.id.start_test_tv);
        progressBar = rootView.findViewById(R.id.update_progressBar);
        startTestButton.setText(getString(R.string.setting_speed_begin_test));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFindRightFocusEvent(TextViewRefEvent doRefresh) {
        startTestButton.requestFocus();
    }

    private void bindListeners() {
        startTestButton.setOnClickListener(this);
    }

    /**
     * 初始化下载路径
     */
    private void initDownloadPath() {
        // When the storage path is empty, no file name is appended and downloadPath stays empty.
        downloadPath = Environment.getExternalStorageDirectory().getPath();
        if (!TextUtils.isEmpty(downloadPath)) {
            downloadPath += "/test.zip";
        }
    }

    @Override
    public void onClick(View v) {
        if(v == startTestButton) {
            // Clearing first deletes the previous run's file and restarts the display at zero
            // before the new download starts.
            resetTest();
            try {
                Aria.download(this)
                        .load(CryptoUtil.decrypt("aes_key", "83FD79EBF9CE64A38A374EA8107D0B3BAAD4C0D470CE357F56FD382AB0B1728A5DDB7532794521FF9EE728BAF06D1606"))
                        .setDownloadPath(downloadPath)
                        .start();
            } catch (Exception e) {
                // A failure to start is only printed; the button text below still changes to the
                // restart label.
                e.printStackTrace();
            }
            startTestButton.setText(getString(R.string.setting_restart_speed_testing));
        }
    }

    public void onTaskRunning(DownloadTask task) {
        // Callbacks that arrive while the page is hidden or detached are dropped, so the views are
        // left untouched.
        if (!userVisible || !isAdded()) {
            return;
        }
        updateSpeed(task.getPercent(), task.getSpeed());
    }

    private void updateSpeed(int percent, long speed) {
        progressBar.setProgress(percent);
        percentText.setText(percent + "%");

        // The average is the mean of the previous and current sample only, scaled by the same
        // divisor as the current speed. For example, lastSpeed 81920 and speed 163840 give 245760
        // / 16384 = 15 KB/s, while the current label shows 163840 / 8192 = 20. Integer division
        // drops fractions.
        if(lastSpeed!=0) {
            averageSpeedText.setText((lastSpeed + speed) / 16384 + "KB/s");
        } else {
            averageSpeedText.setText((speed / 8192) + "KB/s");
        }
        currentSpeedText.setText((speed / 8192) + "KB/s");
        lastSpeed = speed;
    }

    public void onTaskComplete(DownloadTask task) {
        if (!userVisible || !isAdded()) {
            return;
        }
        showTestCompleted();
    }

    private void showTestCompleted() {
        progressBar.setProgress(100);
        percentText.setText("100%");
        startTestButton.setText(getString(R.string.setting_restart_speed_test));
    }

    public void onTaskFail(DownloadTask task) {
        if (!userVisible || !isAdded()) {
            return;
        }
        resetTest();
        startTestButton.setText(getString(R.string.setting_restart_speed_test));
    }

    public void resetTest(){
        File file = new File(downloadPath);
        if (file.exists()) {
            file.delete();
        }
        // Zeroing lastSpeed makes the first sample of the next run take the single-sample branch
        // of updateSpeed.
        lastSpeed = 0;
        progressBar.setProgress(0);
        percentText.setText("");
        currentSpeedText.setText("0KB/s");
        averageSpeedText.setText("0KB/s");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregister and destroy pair with the register call in onCreateView; resetTest then
        // deletes any partial or finished file.
        Aria.download(this).unRegister();
        Aria.download(this).destroy();
        resetTest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
