/*
 * Shows the about-app page: the user code from preferences, a user id, the app version and a QR
 * image whose address the server returns. The message request runs only when the view exists and
 * the fragment is visible. onCreateView and setUserVisibleHint both try it, so whichever happens
 * second starts it, and every later visible hint requests again. While visible, the fragment is
 * registered on the default EventBus to turn a referenced TextView white.
 */
package com.brivetor.stv.popvod.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.DeviceUtil;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.TextViewRefEvent;
import com.brivetor.stv.popvod.http.api.MsgRequestParams;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.client.ImageLoader;
import com.brivetor.stv.popvod.http.resultBean.MsgResultBean;
import com.brivetor.stv.popvod.util.DeviceHelper;
import com.brivetor.stv.popvod.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements BaseRequest, so the reply to the HttpManager request arrives in onSuccess or onError.
 */
public class AboutApplicationFragment extends BaseFragment implements BaseRequest<MsgResultBean> {

    /**
     * Kept across view recreation. When it is already set, onCreateView returns it without
     * inflating, initialising or loading again.
     */
    private View rootView;
    private ImageView qrCodeView;
    private TextView userIdView;
    private TextView userCodeView;
    private TextView appVersionView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView){
            rootView = inflater.inflate(R.layout.fragment_about_app, container, false);
            initViews();
            // Must be set before loadMessage runs, because its guard reads viewCreated.
            this.viewCreated = true;
            loadMessage();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call stores the hint in userVisible, which loadMessage reads, so it has to
        // come first.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // The isRegistered check keeps repeated visible hints from registering twice, which
            // EventBus refuses with an exception.
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            loadMessage();
        }else {
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here as well, for the case where the fragment is destroyed while still
        // visible.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews(){
        qrCodeView = (ImageView) rootView.findViewById(R.id.download_code_iv);
        userIdView = (TextView) rootView.findViewById(R.id.user_id_tv);
        userCodeView = (TextView) rootView.findViewById(R.id.user_code_tv);
        appVersionView = (TextView) rootView.findViewById(R.id.app_version_tv);

        userCodeView.setText(PreferenceUtils.getString(getContext(), "user_code",""));
        // AppConfig.lastTitle is shown when non-empty. Otherwise the device id from DeviceHelper
        // is shown.
        userIdView.setText(TextUtils.isEmpty(AppConfig.lastTitle) ? DeviceHelper.getDeviceId() : AppConfig.lastTitle);
        appVersionView.setText(DeviceUtil.getAppVersion(getContext()));
    }

    private void loadMessage(){
        if (viewCreated && userVisible){
            int networkType = NetworkUtil.getNetworkType(MyApplication.mContext);
            // 0 表示无网络
            if (networkType == 0){
                ToastUtil.makeToast(getString(R.string.login_check_network), Toast.LENGTH_SHORT).show();
            }else {
                // Any nonzero network type sends the request. The parsed MsgResultBean comes back
                // through onSuccess.
                new HttpManager<MsgResultBean>(this, this).request(new MsgRequestParams(), MsgResultBean.class);
            }
        }
    }

    @Override
    public void onSuccess(MsgResultBean msgResultBean, String message) {
        showQrCode(msgResultBean, message);
    }

    public void showQrCode(MsgResultBean msgResultBean, String message){
        // The image loads only when both the bean and its image string are present. Otherwise the
        // QR view keeps what it already shows.
        if (msgResultBean != null && !TextUtils.isEmpty(msgResultBean.getImg())){
            ImageLoader.loadImage(this, qrCodeView, msgResultBean.getImg());
        }
    }

    @Override
    public void onError(String s) {
        // Errors are only logged, and nothing is shown to the user.
        AppLog.i("AboutApplicationFragment", "onError " + s);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFindRightFocusEvent(TextViewRefEvent event) {
        // The event reaches the TextView through a reference whose get() may return null, so each
        // level is checked before recolouring. ThreadMode.MAIN delivers this on the main thread,
        // as view changes require.
        if (null != event && event.textView != null && event.textView.get() != null){
            event.textView.get().setTextColor(Color.parseColor("#FFFFFF"));
        }
    }
}
