/*
 * Feedback form that, on submit, packs the trimmed text fields with app, account and device
 * details into a FeedbackRequest, serialises it to JSON and hands it to FeedbackSender. An empty
 * feedback text stops the submit with a toast, while name and contact may be empty. The fragment
 * listens on EventBus only while visible to the user, and a TextViewRefEvent then moves focus to
 * the feedback text field.
 */
package com.brivetor.stv.popvod.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.feedback.FeedbackAppInfo;
import com.brivetor.feedback.FeedbackRequest;
import com.brivetor.feedback.FeedbackSender;
import com.brivetor.feedback.SystemInfo;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.TextViewRefEvent;
import com.brivetor.stv.popvod.http.codec.JsonParser;
import com.brivetor.stv.popvod.util.DeviceHelper;
import com.brivetor.stv.popvod.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackFragment extends BaseFragment {
    private EditText infoEt, nameEt, contactEt;
    private View rootView;
    private TextView submitTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so views are looked up and the
        // click listener bound only once.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_feedback,container,false);
            initViews();
        }
        return rootView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration follows visibility, so events are received only while the fragment is
        // visible to the user.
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
        infoEt = (EditText) rootView.findViewById(R.id.feedback_info_et);
        nameEt = (EditText) rootView.findViewById(R.id.feedback_name_et);
        contactEt = (EditText) rootView.findViewById(R.id.feedback_contact_et);
        submitTv = (TextView) rootView.findViewById(R.id.feedback_submit_tv);
        // The fragment itself is the click listener, and onClick reacts only to the submit view.
        submitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == submitTv){
            String content = infoEt.getText().toString().trim();
            // Content is checked after trimming, so text of only spaces counts as empty and gets
            // the empty-info toast.
            if(!TextUtils.isEmpty(content)){
                FeedbackRequest fbr = new FeedbackRequest();
                fbr.setContent(infoEt.getText().toString().trim());
                fbr.setContact(contactEt.getText().toString().trim());
                fbr.setUsername(nameEt.getText().toString().trim());
                fbr.setApp_package(FeedbackAppInfo.getAppPackage(getContext()));
                fbr.setApp_version(FeedbackAppInfo.getAppVersion(getContext()));
                fbr.setMac(SystemInfo.getEthernetMac(getContext()));
                fbr.setCode(PreferenceUtils.get(mContext, "user_code", ""));
                // A non-empty AppConfig.lastTitle is sent as the device id in place of the one
                // from DeviceHelper.
                String deviceId  = TextUtils.isEmpty(AppConfig.lastTitle)?DeviceHelper.getDeviceId():AppConfig.lastTitle;
                fbr.setDeviceId(deviceId);
                // The stored validity period is read as an int with default 0 and sent as its
                // decimal string, e.g. 30 becomes "30".
                fbr.setValidityPeriod(""+PreferenceUtils.get(mContext, "validityPeriod", 0));
                fbr.setModel(Build.MODEL);
                fbr.setCpuAbi(Build.CPU_ABI);
                fbr.setTotalMemory(SystemInfo.getTotalMemory());
                fbr.setLargeMemoryClass(SystemInfo.getLargeMemoryClass(getContext()));
                fbr.setScreenResolution(SystemInfo.getScreenResolution(getContext()));
                fbr.setSdkInt(Build.VERSION.SDK_INT);
                fbr.setOsVersion(Build.VERSION.RELEASE);
                FeedbackSender fsd = new FeedbackSender();
                fsd.send(JsonParser.toJson(fbr));
                ToastUtil.makeToast(getString(R.string.feedback_submit_ok), Toast.LENGTH_SHORT).show();
            }else{
                ToastUtil.makeToast(getString(R.string.feedback_info_empty), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFindRightFocusEvent(TextViewRefEvent tre){
        if(tre!= null && infoEt != null){
            infoEt.requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters here, for when the fragment is destroyed while still visible and
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
