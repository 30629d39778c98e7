/*
 * Loads the version-message list once and shows it in a vertical list. A loading image is shown
 * while the request runs, and an empty image replaces the list when the response has no entries or
 * fails. A request is attempted whenever the view exists, the fragment is visible and the list is
 * still empty. EventBus registration follows visibility, so only the visible fragment reacts to
 * TextViewRefEvent by moving focus into its first item.
 */
package com.brivetor.stv.popvod.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.VersionMsgAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.event.TextViewRefEvent;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.http.api.AppListRequest;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.MsgResultBean;
import com.brivetor.stv.popvod.http.resultBean.MsgRootBean;
import com.brivetor.stv.popvod.view.SettingRightRecyclerViewTV;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 版本说明
 */
public class ReleaseNoteFragment extends BaseFragment implements BaseRequest {

    private static final String TAG = "ReleaseNoteFragment";

    private SettingRightRecyclerViewTV msgRecyclerView;
    private VersionMsgAdapter adapter;
    private ImageView loadingIv;
    private ImageView emptyIv;
    private View rootView;
    /**
     * Shared with VersionMsgAdapter and only refilled in place; its emptiness is what allows a new
     * request.
     */
    private ArrayList<MsgResultBean> msgList = new ArrayList<>();

    @Override
    public void onSuccess(Object response, String cacheTag) {
        // The cast matches the MsgRootBean class requested in requestData.
        showData((MsgRootBean) response, cacheTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are found before initRecycler uses msgRecyclerView, and
        // viewCreated is set before requestData checks it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_release_note, container, false);
            initViews();
            viewCreated = true;
            initRecycler();
            requestData();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Registered only while visible and unregistered when hidden, so a hidden page ignores
            // focus events.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            requestData();
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    private void initViews() {
        loadingIv = (ImageView) rootView.findViewById(R.id.loading_iv);
        emptyIv = (ImageView) rootView.findViewById(R.id.empty_iv);
        msgRecyclerView = (SettingRightRecyclerViewTV) rootView.findViewById(R.id.msg_recyclerView);
    }

    private void initRecycler() {
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new VersionMsgAdapter(getContext(), msgList);
        msgRecyclerView.setAdapter(adapter);
    }

    private void requestData() {
        // Example: after 3 messages have loaded, returning to the page sends nothing; after an
        // empty or failed response the list is still empty, so the next visit retries.
        if (viewCreated && userVisible && msgList.size() == 0) {
            int networkType = NetworkUtil.getNetworkType(MyApplication.mContext);
            // A network type of 0 shows the check-network toast and sends no request, leaving the
            // loading image hidden.
            if (networkType == 0) {
                ToastUtil.makeToast(getString(R.string.login_check_network),
                        Toast.LENGTH_SHORT).show();
            } else {
                // The loading image is hidden again in showData or onError.
                CommonUtils.setVisible(loadingIv, true);
                new HttpManager(ReleaseNoteFragment.this, this).request(new AppListRequest(), MsgRootBean.class);

            }
        }
    }

    public void showData(MsgRootBean response, String cacheTag) {
        AppLog.info(TAG, "cacheTag:" + cacheTag + "\n onNext:" + response);
        CommonUtils.setVisible(loadingIv, false);
        // Only a non-empty applist replaces the contents; a null or empty response shows the empty
        // image but keeps the old msgList.
        if (response != null && response.getApplist() != null && response.getApplist().size() > 0) {
            showEmpty(false);
            if (msgList != null) {
                msgList.clear();
                msgList.addAll(response.getApplist());
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmpty(true);
        }
    }

    /**
     * The list and the empty image are always given opposite visibility.
     */
    private void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            msgRecyclerView.setVisibility(View.GONE);
            emptyIv.setVisibility(View.VISIBLE);
        } else {
            msgRecyclerView.setVisibility(View.VISIBLE);
            emptyIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String error) {
        AppLog.info(TAG, "onError:" + error);
        // A failure hides the loader and shows the empty image, keeping any earlier list.
        CommonUtils.setVisible(loadingIv, false);
        showEmpty(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFindRightFocusEvent(TextViewRefEvent event) {
        if (event != null) {
            // With no items, the text view held by the event is set to white; the second null
            // check covers a reference that no longer holds its view.
            if (msgList == null || msgList.size() == 0) {
                if (event.textView != null && event.textView.get() != null) {
                    event.textView.get().setTextColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                // The holder for position 0 is null when that row is not laid out, and then focus
                // is left where it was.
                RecyclerView.ViewHolder viewHolder = msgRecyclerView.findViewHolderForAdapterPosition(0);
                if (viewHolder != null && viewHolder.itemView != null) {
                    viewHolder.itemView.requestFocus();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This final unregister covers destruction while the page is still visible.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
