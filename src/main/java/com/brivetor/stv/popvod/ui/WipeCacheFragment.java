/*
 * Screen of four clickable frames that each wipe one kind of stored data: history, favorites,
 * downloads, or everything at once. The view is inflated once and reused, and initViews wires each
 * frame to onClick, which picks the work by view id and calls CookieDao and FileUtil. While the
 * fragment is visible to the user it is registered on the default EventBus, so a TextViewRefEvent
 * moves focus onto the history frame. It is unregistered when hidden or destroyed.
 */
package com.brivetor.stv.popvod.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brivetor.common.util.util.FileUtil;
import com.brivetor.common.util.util.ThreadPool;
import com.brivetor.database.CookieDao;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.event.TextViewRefEvent;
import com.brivetor.stv.popvod.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WipeCacheFragment extends BaseFragment {
    /**
     * Cached root, so a later onCreateView returns the same view instead of inflating and wiring
     * the frames a second time.
     */
    private View rootView;

    private FrameLayout historyFrame, favFrame, downloadFrame, allFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls return the cached root even when a different
        // container is passed.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_wipe_cache, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Registration follows visibility, and both branches check isRegistered first because EventBus
     * throws when the same subscriber is registered twice.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    private void initViews() {
        historyFrame = (FrameLayout) rootView.findViewById(R.id.wipe_history_fl);
        // Passing this requires the fragment to be a View.OnClickListener; all four frames share
        // the onClick below.
        historyFrame.setOnClickListener(this);
        favFrame = (FrameLayout) rootView.findViewById(R.id.wipe_fav_fl);
        favFrame.setOnClickListener(this);
        downloadFrame = (FrameLayout) rootView.findViewById(R.id.wipe_download_fl);
        downloadFrame.setOnClickListener(this);
        allFrame = (FrameLayout) rootView.findViewById(R.id.wipe_all_fl);
        allFrame.setOnClickListener(this);
    }

    /**
     * The three single-item cases run on the calling thread and show the toast after their clear
     * calls return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wipe_history_fl:
                CookieDao.clearHistory(MyApplication.mContext);
                ToastUtil.makeToast(getString(R.string.wipe_cache_clear_ok), Toast.LENGTH_SHORT).show();
                break;
            case R.id.wipe_fav_fl:
                CookieDao.clearFavorites(MyApplication.mContext);
                ToastUtil.makeToast(getString(R.string.wipe_cache_clear_ok), Toast.LENGTH_SHORT).show();
                break;
            case R.id.wipe_download_fl:
                CookieDao.clearDownloads(MyApplication.mContext);
                // Download records are cleared from the database and the download folder is
                // deleted from storage, so both stores are emptied together.
                FileUtil.deleteFolder(FileUtil.getFolderPath("ColorTV_VOD"));
                ToastUtil.makeToast(getString(R.string.wipe_cache_clear_ok), Toast.LENGTH_SHORT).show();
                break;
            case R.id.wipe_all_fl:
                // The full wipe is handed to the shared executor, and the toast below is shown as
                // soon as the task is queued, before any clear has run. getActivity() is read when
                // the task runs, not when it is queued.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        CookieDao.clearHistory(MyApplication.mContext);
                        CookieDao.clearFavorites(MyApplication.mContext);
                        CookieDao.clearSearchHistory(MyApplication.mContext);
                        CookieDao.clearDownloads(MyApplication.mContext);
                        FileUtil.deleteFolder(FileUtil.getFolderPath("ColorTV_VOD"));
                        FileUtil.clearInternalCache(WipeCacheFragment.this.getActivity());
                        FileUtil.clearExternalCache(WipeCacheFragment.this.getActivity());
                    }
                });
                ToastUtil.makeToast(getString(R.string.wipe_cache_clear_ok), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Delivered on the main thread because it moves focus; the null check on historyFrame covers
     * events that arrive before initViews has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFindRightFocusEvent(TextViewRefEvent event) {
        if (null != event && null != historyFrame) {
            historyFrame.requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters in case the fragment is destroyed while still visible, when no
        // setUserVisibleHint(false) has come.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
