/*
 * Shows the about-device page: Android release, model, Ethernet and WiFi MAC addresses, whether
 * SystemUtil counts the device as a super device, and the IP the server reports. A MAC is read
 * from the system only on a cache miss and is then stored upper-cased in preferences, so later
 * openings show the stored text. The IP request has no guard: it is sent from onCreateView and
 * again on every visible hint. EventBus registration follows visibility as in
 * AboutApplicationFragment.
 */
package com.brivetor.stv.popvod.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.MacUtils;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.common.util.util.SystemUtil;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.TextViewRefEvent;
import com.brivetor.stv.popvod.http.api.IpRequestParams;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.IpResultBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutDeviceFragment extends BaseFragment implements BaseRequest<IpResultBean> {

    /**
     * Reused across view recreation, so initViews and the MAC lookups run only for the first
     * inflation.
     */
    private View rootView;
    private TextView deviceModelView;
    private TextView ethMacView;
    private TextView wifiMacView;
    private TextView systemVersionView;
    private TextView superSystemView;
    private TextView ipView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView){
            rootView = inflater.inflate(R.layout.fragment_about_device, container, false);
            initViews();
            this.viewCreated = true;
            loadIp();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call records visibility before anything else runs.
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.i("AboutDeviceFragment", "setUserVisibleHint:" + isVisibleToUser);
        if (isVisibleToUser){
            if (!EventBus.getDefault().isRegistered(this)){
                // Guarded so that repeated visible hints do not register twice with EventBus.
                EventBus.getDefault().register(this);
            }
            loadIp();
        }else {
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in case the fragment is destroyed while still visible.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews(){
        deviceModelView = (TextView) rootView.findViewById(R.id.about_device_tv);
        ethMacView = (TextView) rootView.findViewById(R.id.about_eth_mac_tv);
        wifiMacView = (TextView) rootView.findViewById(R.id.about_wifi_mac_tv);
        systemVersionView = (TextView) rootView.findViewById(R.id.about_system_tv);
        superSystemView = (TextView) rootView.findViewById(R.id.about_super_system_tv);
        ipView = (TextView) rootView.findViewById(R.id.about_ip_tv);

        systemVersionView.setText(android.os.Build.VERSION.RELEASE);
        deviceModelView.setText(Build.MODEL);
        String ethMac = PreferenceUtils.getString(getContext(), "box_eth_mac","");
        if (TextUtils.isEmpty(ethMac)){
            // On a cache miss the MAC comes from MacUtils.getMac. A non-empty result is shown and
            // cached upper-cased. An empty one shows "" and is not cached, so the lookup runs
            // again on the next initViews.
            ethMac = MacUtils.getMac();
            if (!TextUtils.isEmpty(ethMac)){
                ethMacView.setText(ethMac.toUpperCase());
                PreferenceUtils.putString(getContext(), "box_eth_mac", ethMac.toUpperCase());
            }else {
                ethMacView.setText("");
            }
        }else {
            // The cached text is shown as stored. It was already upper-cased when saved.
            ethMacView.setText(ethMac);
        }

        // Same caching rule under "box_wifi_mac". The system source is tried only when WiFi is
        // available, and MacUtils.getWifiMac is the fallback.
        String wifiMac = PreferenceUtils.getString(getContext(), "box_wifi_mac","");
        if (TextUtils.isEmpty(wifiMac)){
            String wlanMac = "";
            if (SystemUtil.isWifiAvailable()){
                wlanMac = MacUtils.getWifiMacFromSystem();
            }
            if (TextUtils.isEmpty(wlanMac)){
                wlanMac = MacUtils.getWifiMac(getContext());
            }
            if (!TextUtils.isEmpty(wlanMac)){
                wifiMacView.setText(wlanMac.toUpperCase());
                PreferenceUtils.putString(getContext(), "box_wifi_mac", wlanMac.toUpperCase());
            }else {
                wifiMacView.setText("");
            }
        }else {
            wifiMacView.setText(wifiMac);
        }

        // Chooses between two string resources according to SystemUtil.isSuperDevice.
        if (SystemUtil.isSuperDevice()){
            superSystemView.setText(getString(R.string.about_us_super_yes));
        }else {
            superSystemView.setText(getString(R.string.about_us_super_no));
        }

    }

    private void loadIp(){
        // Sent without a visibility or network check. The answer arrives in onSuccess or onError.
        new HttpManager<IpResultBean>(this, this).request(new IpRequestParams(), IpResultBean.class);
    }

    @Override
    public void onSuccess(IpResultBean ipResultBean, String message) {
        showIp(ipResultBean, message);
    }

    public void showIp(IpResultBean ipResultBean, String message){
        // The IP text changes only for a non-empty IP. Otherwise the previous text stays.
        if (ipResultBean != null && !TextUtils.isEmpty(ipResultBean.getIp())){
            ipView.setText(ipResultBean.getIp());
        }
    }

    /**
     * Failures are ignored: nothing is logged and the IP field keeps its last text.
     */
    @Override
    public void onError(String s) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFindRightFocusEvent(TextViewRefEvent event) {
        // Each level of the reference is checked before recolouring the TextView on the main
        // thread.
        if (null != event && event.textView != null && event.textView.get() != null){
            event.textView.get().setTextColor(Color.parseColor("#FFFFFF"));
        }
    }
}
