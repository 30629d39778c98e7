/*
 * Asks for a numeric lock password of up to four digits, typed with an on-screen keypad or the
 * remote's number and delete keys, and plays a channel once it matches the stored value. Input
 * goes through appendDigit and deleteDigit, which keep the password and a same-length string of
 * asterisks in step and show whichever one the hide toggle selects. On a correct submit the dialog
 * closes and posts PlayChannelEvent. The event is empty in verification-only mode, or otherwise
 * carries the channel and indexes given to the constructor. A wrong password shows a toast and
 * leaves the input as it is.
 */
package com.brivetor.stv.popvod.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.KeyAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.PlayChannelEvent;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.util.GridSpacingDecoration;
import com.brivetor.stv.popvod.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class PayDialog extends Dialog implements View.OnClickListener, KeyAdapter.OnKeyClickListener {
    private TextView pwdText, submitTv;
    private LinearLayout deleteLl, hideLl;
    private ImageView hideIv;
    private BaseRecyclerViewTV keyRecycler;
    private KeyAdapter keyboardAdapter;

    // 输入的密码
    private String password = "", hidePwd = "";
    // 密码隐藏状态
    private boolean hidePassword = true;
    private Context context;
    private ArrayList<String> keys;

    // 频道信息
    private ChannelListBean channel;
    /**
     * Passed on unchanged in the PlayChannelEvent after a correct submit.
     */
    private int tabIndex;
    /**
     * Set only by the two-argument constructor, after the views are built, and read only at submit
     * time.
     */
    private boolean isOnlyVerification;
    private int subtitleIndex;

    public PayDialog(Context context, ChannelListBean channel, int tabIndex, int subtitleIndex) {
        super(context, R.style.CustomVodVideoInfoDialog);
        setContentView(R.layout.dialog_input_adult_pwd);
        this.context = context;
        this.channel = channel;
        this.tabIndex = tabIndex;
        this.subtitleIndex = subtitleIndex;

        initViews();
        initKeyboard();
    }

    public PayDialog(Context context, boolean isOnlyVerification) {
        // Verification mode has no channel, so it passes a null channel, tab 0 and subtitle index
        // -1.
        this(context, null, 0, -1);
        this.isOnlyVerification = isOnlyVerification;
    }

    private void initViews() {
        getWindow().getAttributes().gravity = Gravity.CENTER;

        pwdText = (TextView) findViewById(R.id.key_et);
        submitTv = (TextView) findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);
        deleteLl = (LinearLayout) findViewById(R.id.pwd_delete_ll);
        deleteLl.setOnClickListener(this);
        hideIv = (ImageView) findViewById(R.id.pwd_hide_iv);
        hideLl = (LinearLayout) findViewById(R.id.pwd_hide_ll);
        hideLl.setOnClickListener(this);
        keyRecycler = (BaseRecyclerViewTV) findViewById(R.id.word_recycler);
    }

    // 功能描述：初始化键盘
    private void initKeyboard() {
        keys = new ArrayList<>();
        // The keys run 1 to 9 and then 0, so adapter index 0 is "1" and index 9 is "0".
        for (int i = 1; i < 10; i++) {
            keys.add(i + "");
        }
        keys.add("0");

        keyboardAdapter = new KeyAdapter(context, keys, true);
        keyboardAdapter.setOnKeyClickListener(this);

        int space = (int) MyApplication.mContext.getResources().getDimension(R.dimen._3px_in720p);
        keyRecycler.addItemDecoration(new GridSpacingDecoration(space,
                space, 5));
        // Five columns arrange the ten keys as two rows of five.
        keyRecycler.setLayoutManager(new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false));
        keyRecycler.setAdapter(keyboardAdapter);

        // Focus waits 50 ms for the grid to create its item views. If the first holder is still
        // missing, focus does not move and there is no retry.
        keyRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder = keyRecycler.findViewHolderForAdapterPosition(0);
                if (holder != null && holder.itemView != null) {
                    holder.itemView.requestFocus();
                }
            }
        }, 50);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pwd_hide_ll:
                if (hidePassword) {
                    hidePassword = false;
                    hideIv.setBackgroundResource(R.drawable.pwd_show);
                    pwdText.setText(password);
                } else {
                    hidePassword = true;
                    hideIv.setBackgroundResource(R.drawable.pwd_hide);
                    pwdText.setText(hidePwd);
                }
                break;

            case R.id.submit_tv:
                // 判断成人锁密码是否正确
                if (((String) PreferenceUtils.get(MyApplication.mContext, "lock_vod_pwd",
                        "8989")).equals(password)) {
                    dismiss();
                    if (isOnlyVerification) {
                        // Verification-only mode clears loginEnabled, while channel mode sets
                        // forceLogin instead; both are global flags in AppConfig.
                        AppConfig.loginEnabled = false;
                        // 播放频道
                        EventBus.getDefault().post(new PlayChannelEvent());
                    } else {
                        AppConfig.forceLogin = true;
                        // 播放频道
                        EventBus.getDefault().post(new PlayChannelEvent(channel, tabIndex, subtitleIndex));
                    }
                } else {
                    ToastUtil.makeToast(MyApplication.mContext.getString(R.string.lock_pwd_fail), Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case R.id.pwd_delete_ll:
                deleteDigit();
                break;
        }
    }

    /***************************点击屏幕数字键盘 start ***************************************/

    @Override
    public void onKeyClick(int keyIndex) {
        // keyIndex must lie in 0 to 9 to match the keys list built in initKeyboard.
        appendDigit(keys.get(keyIndex));
    }

    /**
     * 功能描述：数字键盘输入内容
     *
     * @param digit 数字字符
     */
    private void appendDigit(String digit) {
        // Accepts a digit only while fewer than four are entered. Lengths 0 to 3 grow by one, and
        // a fifth digit shows a toast and is dropped.
        if (TextUtils.isEmpty(password) || password.length() < 4) {
            password += digit;
            hidePwd += "*";
            if (hidePassword) {
                pwdText.setText(hidePwd);
            } else {
                pwdText.setText(password);
            }
        } else {
            ToastUtil
                    .makeToast(context.getString(R.string.lock_pwd_remind), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /***************************点击屏幕数字键盘 end ***************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                deleteDigit();
                break;

            case KeyEvent.KEYCODE_0:
                appendDigit("0");
                break;
            case KeyEvent.KEYCODE_1:
                appendDigit("1");
                break;
            case KeyEvent.KEYCODE_2:
                appendDigit("2");
                break;
            case KeyEvent.KEYCODE_3:
                appendDigit("3");
                break;
            case KeyEvent.KEYCODE_4:
                appendDigit("4");
                break;
            case KeyEvent.KEYCODE_5:
                appendDigit("5");
                break;
            case KeyEvent.KEYCODE_6:
                appendDigit("6");
                break;
            case KeyEvent.KEYCODE_7:
                appendDigit("7");
                break;
            case KeyEvent.KEYCODE_8:
                appendDigit("8");
                break;
            case KeyEvent.KEYCODE_9:
                appendDigit("9");
                break;
        }
        // Digit and delete keys are handled here and still passed on, so the base dialog keeps its
        // own handling of keys such as Back.
        return super.onKeyDown(keyCode, event);
    }

    // 功能描述：密码删除
    private void deleteDigit() {
        // On an empty entry, delete does nothing, so neither string is ever cut below zero length.
        if (password.length() > 0) {
            password = password.substring(0, password.length() - 1);
            hidePwd = hidePwd.substring(0, hidePwd.length() - 1);
            pwdText.setText(hidePassword ? hidePwd : password);
        }
    }
}
