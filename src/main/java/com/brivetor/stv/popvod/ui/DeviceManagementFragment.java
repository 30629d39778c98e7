/*
 * Lists the devices bound to the account in a vertical TV list and lets the user unbind one. The
 * list is fetched only when the fragment is both visible and has its view and the list is still
 * empty, so a loaded list is not fetched again on return. Clicking an item opens UnbindDevicePop
 * with that index. A later UnbindDeviceEvent gives the position to unbind, which is kept in
 * pendingPosition until unbindCallback removes that row. When another screen hands focus over
 * through TextViewRefEvent, the first row is focused, retrying through FocusHandler until the row
 * exists.
 */
package com.brivetor.stv.popvod.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brivetor.stv.popvod.adapter.DeviceManagementAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.event.DeviceListEmptyEvent;
import com.brivetor.stv.popvod.event.TextViewRefEvent;
import com.brivetor.stv.popvod.event.UnbindDeviceEvent;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.http.api.DeviceListRequest;
import com.brivetor.stv.popvod.http.api.UnbindDeviceApi;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.DeviceBean;
import com.brivetor.stv.popvod.http.resultBean.DeviceListBean;
import com.brivetor.stv.popvod.http.resultBean.UnbindDeviceBean;
import com.brivetor.stv.popvod.view.SettingRightRecyclerViewTV;
import com.brivetor.stv.popvod.view.UnbindDevicePop;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceManagementFragment extends BaseFragment implements
        DeviceManagementAdapter.OnItemClickListener,BaseRequest<DeviceListBean> {

    private static final String TAG = "DeviceManagementFragment";
    private View rootView;
    private ImageView loadingView;
    private ImageView emptyView;
    private SettingRightRecyclerViewTV recyclerView;
    private DeviceManagementAdapter adapter;
    private ArrayList<DeviceBean> deviceList = new ArrayList<>();
    /**
     * Delay before each retry of focusing the first row.
     */
    private static final Long FOCUS_DELAY_MS = 100L;
    /**
     * Row awaiting an unbind result, or -1 for none. unbindDeviceEvent sets it and unbindCallback
     * reads it.
     */
    private int pendingPosition = -1;

    /**
     * Handles unbind results separately from the list fetch, which goes to this fragment's own
     * onSuccess/onError.
     */
    private BaseRequest<UnbindDeviceBean> unbindCallback = new BaseRequest<UnbindDeviceBean>() {
        @Override
        public void onSuccess(UnbindDeviceBean result, String cacheTag) {
            showUnbindResult(result,cacheTag);
        }
        public void showUnbindResult(UnbindDeviceBean result,String cacheTag) {
            CommonUtils.setLoadingVisible(loadingView, false);
            // Checking the position against the current size keeps remove from going past the end
            // if the list has shrunk since the request.
            if (pendingPosition >= 0 &&
                    deviceList != null && deviceList.size() > pendingPosition) {
                deviceList.remove(pendingPosition);
                if (deviceList.size() == 0) {
                    // DeviceListEmptyEvent is posted only when this removal leaves no devices.
                    EventBus.getDefault().post(new DeviceListEmptyEvent());
                }
                adapter.notifyDataSetChanged();
            }
            ToastUtil.makeToast(getString(R.string.unbind_device_ok),
                    Toast.LENGTH_LONG).show();
            if (deviceList == null || deviceList.size() == 0) {
                showEmptyState(true);
            }
        }
        @Override
        public void onError(String e) {
            // A failed unbind leaves the list as it was and forgets the pending row.
            pendingPosition = -1;
            CommonUtils.setLoadingVisible(loadingView, false);
            ToastUtil.makeToast(getString(R.string.unbind_device_fail),
                    Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and adapter are built once; later calls return the cached view.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_device_management, container, false);
            initViews();
            // Must be set before requestDevices, whose guard checks it.
            viewCreated = true;
            initAdapter();
            requestDevices();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // Registration happens after the request; events matter only while the page is
            // visible.
            requestDevices();
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }else {
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        recyclerView = (SettingRightRecyclerViewTV) rootView.findViewById(R.id.msg_recyclerView);
        loadingView = (ImageView) rootView.findViewById(R.id.loading_iv);
        emptyView = (ImageView) rootView.findViewById(R.id.empty_iv);
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false));
        adapter = new DeviceManagementAdapter(getContext(), this.deviceList);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void requestDevices() {
        // For example, once 3 devices have loaded, returning to this page sends no request. When
        // getNetworkType returns 0, only a toast is shown and no request is sent.
        if (viewCreated && userVisible && deviceList.size() == 0){
            if (NetworkUtil.getNetworkType(MyApplication.mContext) == 0) {
                ToastUtil.makeToast(getString(R.string.login_check_network), Toast.LENGTH_SHORT).show();
            } else {
                CommonUtils.setLoadingVisible(loadingView, true);
                HttpManager httpManager = new HttpManager(this, this);
                httpManager.request(new DeviceListRequest(), DeviceListBean.class);
            }
        }
    }

    @Override
    public void onItemClick(int index) {
        // Only the index goes to the popup; the unbind itself starts in unbindDeviceEvent.
        UnbindDevicePop popWindow = new UnbindDevicePop(getContext(), index);
        popWindow.show(rootView);
    }

    private void showEmptyState(boolean empty) {
        if (empty) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unbindDeviceEvent(UnbindDeviceEvent event) {
        if (event != null) {
            AppLog.i(TAG, "unbindDevice:" + event.toString());
            if (deviceList != null && deviceList.size() > event.getPosition()) {
                pendingPosition = event.getPosition();
                CommonUtils.setLoadingVisible(loadingView, true);
                HttpManager httpManager = new HttpManager(unbindCallback, this);
                httpManager.request(new UnbindDeviceApi(deviceList.get(pendingPosition).getMac(),
                        deviceList.get(pendingPosition).getCode()), UnbindDeviceBean.class);
            }
        }
    }

    @Override
    public void onSuccess(DeviceListBean result, String cacheTag) {
        showDevices(result,cacheTag);
    }

    /**
     * A non-empty result replaces the list. Otherwise only the empty image is shown, and
     * deviceList keeps whatever it held.
     */
    public void showDevices(DeviceListBean result,String cacheTag) {
        AppLog.i(TAG, "onNext cacheTag:" + cacheTag);
        CommonUtils.setLoadingVisible(loadingView, false);
        if (result != null && result.getDevices() != null && result.getDevices().size() > 0) {
            showEmptyState(false);
            deviceList.clear();
            deviceList.addAll(result.getDevices());
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState(true);
        }
    }

    @Override
    public void onError(String e) {
        AppLog.i(TAG, "onError:" + e);
        CommonUtils.setLoadingVisible(loadingView, false);
        showEmptyState(true);
    }

    /**
     * Before layout, no holder exists for position 0. In that case a message of type 2 is posted
     * after 100 ms, and each retry that still finds none schedules another.
     */
    public void requestFocusFirst() {
        RecyclerView.ViewHolder firstVH = recyclerView.findViewHolderForAdapterPosition(0);
        if (firstVH != null && firstVH.itemView != null) {
            firstVH.itemView.requestFocus();
        } else {
            // 列表项尚未创建，稍后重试
            handler.sendEmptyMessageDelayed(2, FOCUS_DELAY_MS);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFindRightFocusEvent(TextViewRefEvent event) {
        if (event != null) {
            if (deviceList == null || deviceList.size() == 0) {
                if (event.textView != null && event.textView.get() != null) {
                    event.textView.get().setTextColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                requestFocusFirst();
            }
        }
    }

    private final Handler handler = new FocusHandler(this);

    /**
     * Being static with a WeakReference, the handler does not keep the fragment alive. A delayed
     * retry that arrives after the fragment is collected does nothing.
     */
    private static class FocusHandler extends Handler {

        private final WeakReference<DeviceManagementFragment> fragmentRef;

        public FocusHandler(DeviceManagementFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null) {
                return;
            }
            DeviceManagementFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only message type 2, the focus retry, is handled; any other type is ignored.
            switch (msg.what) {
                case 2:
                    fragment.requestFocusFirst();
                    break;
            }
        }
    }
}
