/*
 * Child-lock settings screen that toggles a lock switch and changes the lock PIN using an
 * on-screen digit pad, remote number keys and a submit button. Pad clicks and NumberEvent both go
 * through appendDigit and deleteLastDigit, which keep password and maskedPassword the same length
 * and show one of them in keyEditText. handlePwdSubmit moves pwdStep from checking the current
 * PIN, to taking a four-digit new PIN, to confirming and storing it, and clears the input between
 * steps. The fragment listens on EventBus only while visible to the user.
 */
package com.brivetor.stv.popvod.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.KeyAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.NumberEvent;
import com.brivetor.stv.popvod.event.PlayChannelEvent;
import com.brivetor.stv.popvod.event.TextViewRefEvent;
import com.brivetor.stv.popvod.util.GridSpacingDecoration;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.view.PayDialog;
import com.brivetor.stv.popvod.view.SettingLockRecyclerViewTV;
import com.brivetor.stv.popvod.view.SettingLockRelativeLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 儿童锁设置界面
 */
public class LockFragment extends BaseFragment implements KeyAdapter.OnKeyClickListener {
    /**
     * Cached so that the view inflation, view lookups and listeners happen only on the first
     * onCreateView.
     */
    private View rootView;
    //设置儿童锁开关Layout
    private SettingLockRelativeLayout lockSwitchLayout;
    //设置儿童锁开open/close
    private ImageView lockSwitchIv;
    private ImageView pwdHideIv;
    private TextView lockSwitchTv, keyEditText, inputPwdHint;
    private TextView submitTv;
    private LinearLayout pwdDeleteLayout, pwdHideLayout;
    private SettingLockRecyclerViewTV wordRecycler;
    private ArrayList<String> wordList;
    /**
     * Raw digits and a string of '*' of equal length; deleteLastDigit trims one character from
     * each, so they must always change together.
     */
    private String password = "", maskedPassword = "";
    private KeyAdapter wordAdapter;
    /**
     * true shows maskedPassword, false shows the typed digits.
     */
    private boolean pwdVisible = true;
    /**
     * Submit stage: 0 checks the current PIN, 1 takes the new PIN, 2 confirms it.
     */
    private int pwdStep = 0;
    /**
     * New PIN held from stage 1 until it is confirmed in stage 2.
     */
    private String newPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_lack, container, false);
            initViews();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // NumberEvent and the other events reach this fragment only while it is shown to the user.
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } else {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        lockSwitchLayout = (SettingLockRelativeLayout) rootView.findViewById(R.id.lock_switch_rl);
        lockSwitchIv = (ImageView) rootView.findViewById(R.id.lock_switch_iv);
        pwdHideIv = (ImageView) rootView.findViewById(R.id.pwd_hide_iv);
        lockSwitchTv = (TextView) rootView.findViewById(R.id.lock_switch_tv);

        // The switch shows lock_off when AppConfig.loginEnabled is true and lock_on when it is
        // false.
        if (AppConfig.loginEnabled) {
            lockSwitchIv.setBackgroundResource(R.drawable.lock_off);
        } else {
            lockSwitchIv.setBackgroundResource(R.drawable.lock_on);
        }

        lockSwitchIv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lockSwitchLayout.setBackgroundResource(R.color.colorPrimary);
                    lockSwitchTv.setSelected(true);
                } else {
                    lockSwitchLayout.setBackgroundResource(R.color.full_transparent);
                    lockSwitchTv.setSelected(false);
                }
            }
        });

        inputPwdHint = (TextView) rootView.findViewById(R.id.input_pwd_hint);
        keyEditText = (TextView) rootView.findViewById(R.id.key_et);
        submitTv = (TextView) rootView.findViewById(R.id.submit_tv);
        pwdDeleteLayout = (LinearLayout) rootView.findViewById(R.id.pwd_delete_ll);
        pwdHideLayout = (LinearLayout) rootView.findViewById(R.id.pwd_hide_ll);
        wordRecycler = (SettingLockRecyclerViewTV) rootView.findViewById(R.id.word_recycler);
        wordList = new ArrayList<>();
        // Keys are 1 to 9 then 0: ten items in a five-column grid, so two rows. A clicked position
        // indexes wordList directly in onKeyClick.
        for (int i = 1; i < 10; i++) {
            wordList.add(i + "");
        }
        wordList.add("0");
        int spacing = (int) mContext.getResources().getDimension(R.dimen._3px_in720p);
        wordRecycler.addItemDecoration(new GridSpacingDecoration(spacing, spacing, 5));
        wordRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5, LinearLayoutManager.VERTICAL, false));
        wordAdapter = new KeyAdapter(getContext(), wordList, true);
        wordAdapter.setOnKeyClickListener(this);
        wordRecycler.setAdapter(wordAdapter);
    }

    private void bindListeners() {
        // All four views are handled by onClick below.
        lockSwitchIv.setOnClickListener(this);
        pwdDeleteLayout.setOnClickListener(this);
        pwdHideLayout.setOnClickListener(this);
        submitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwd_delete_ll:
                deleteLastDigit();
                break;
            case R.id.pwd_hide_ll:
                // Switches the display between the masked and plain forms without changing the
                // stored digits.
                if (pwdVisible) {
                    pwdVisible = false;
                    pwdHideIv.setBackgroundResource(R.drawable.pwd_show);
                    keyEditText.setText(password);
                } else {
                    pwdVisible = true;
                    pwdHideIv.setBackgroundResource(R.drawable.pwd_hide);
                    keyEditText.setText(maskedPassword);
                }
                break;
            case R.id.submit_tv:
                handlePwdSubmit(password);
                break;
            case R.id.lock_switch_iv:
                // When loginEnabled is true, a tap opens a PayDialog and leaves the flag
                // unchanged; when false, it sets the flag and shows lock_off at once.
                if (AppConfig.loginEnabled) {
                    new PayDialog(getContext(), true).show();
                } else {
                    lockSwitchIv.setBackgroundResource(R.drawable.lock_off);
                    AppConfig.loginEnabled = true;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFindRightFocusEvent(TextViewRefEvent event) {
        // A TextViewRefEvent moves focus onto the lock switch image.
        if (event == null) return;
        if (lockSwitchLayout != null)
            lockSwitchIv.requestFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockSwitchOpenEvent(PlayChannelEvent event) {
        // Only the image changes here; AppConfig.loginEnabled is left as it is.
        if (event != null)
            lockSwitchIv.setBackgroundResource(R.drawable.lock_on);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void numberInputEvent(NumberEvent event) {
        // A negative number means delete; any other number is appended as a digit.
        if (event.number < 0) {
            deleteLastDigit();
        } else {
            appendDigit(event.number + "");
        }
    }

    @Override
    public void onKeyClick(int i) {
        appendDigit(wordList.get(i));
    }

    private void appendDigit(String word) {
        AppLog.i("LockFragment", "keyChange word=" + word);
        // Input is capped at four digits: e.g. after "1234" a fifth key only shows a reminder
        // toast.
        if (!TextUtils.isEmpty(password) && password.length() >= 4) {
            ToastUtil.makeToast(getContext().getString(R.string.lock_pwd_remind), Toast.LENGTH_LONG).show();
        } else {
            password += word;
            maskedPassword += "*";
            if (pwdVisible) {
                keyEditText.setText(maskedPassword);
            } else {
                keyEditText.setText(password);
            }
        }
    }

    private void deleteLastDigit() {
        // Empty input is ignored, so substring is never given a length of -1.
        if (password.length() > 0) {
            password = password.substring(0, password.length() - 1);
            maskedPassword = maskedPassword.substring(0, maskedPassword.length() - 1);
            keyEditText.setText(pwdVisible ? maskedPassword : password);
        }
    }

    private void handlePwdSubmit(String input) {
        // Compares against the stored "lock_vod_pwd" preference, which falls back to a built-in
        // default when nothing has been saved.
        if (pwdStep == 0) {
            String oldPassword = PreferenceUtils.get(MyApplication.mContext, "lock_vod_pwd", "8989");
            if (oldPassword.equals(input)) {
                pwdStep = 1;
                resetPwdInput();
                inputPwdHint.setText(mContext.getString(R.string.lock_new_pwd));
            } else {
                ToastUtil.makeToast(mContext.getString(R.string.lock_pwd_fail), Toast.LENGTH_LONG).show();
            }
        } else if (pwdStep == 1) {
            // The new PIN must be exactly four characters; e.g. "123" is refused and the stage
            // stays at 1.
            if (TextUtils.isEmpty(input) || input.length() != 4) {
                ToastUtil.makeToast(mContext.getString(R.string.lock_new_pwd_format_fail), Toast.LENGTH_LONG).show();
            } else {
                newPassword = input;
                pwdStep = 2;
                resetPwdInput();
                inputPwdHint.setText(mContext.getString(R.string.lock_new_pwd_again));
            }
        } else if (pwdStep == 2) {
            // On a mismatch the stage stays at 2 and newPassword is kept, so only the confirmation
            // needs retyping; on success the PIN is stored and the flow returns to stage 0.
            if (TextUtils.isEmpty(newPassword) || !newPassword.equals(input)) {
                ToastUtil.makeToast(mContext.getString(R.string.lock_new_pwd_again_format_fail), Toast.LENGTH_LONG).show();
            } else {
                PreferenceUtils.put(MyApplication.mContext, "lock_vod_pwd", input);
                ToastUtil.makeToast(mContext.getString(R.string.lock_set_pwd_ok), Toast.LENGTH_LONG).show();
                pwdStep = 0;
                inputPwdHint.setText(mContext.getString(R.string.lock_old_pwd));
                resetPwdInput();
            }
        }
    }

    private void resetPwdInput() {
        password = "";
        maskedPassword = "";
        keyEditText.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment may be destroyed while still visible and registered, so it unregisters here
        // as well.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
