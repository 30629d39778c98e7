/*
 * Shows a centred prompt whose text and confirm action depend on an integer type. Type 0 asks the
 * user to log in, types 1 and 2 report a connection problem and offer Wi-Fi settings, and any
 * other value shows the caller's message with a plain confirm button. The constructor takes the
 * most recent activity from AppStateManager, builds the views and fills in the text once. Later,
 * onClick reads the same type to choose an action, and either button closes the dialog.
 */
package com.brivetor.stv.popvod.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brivetor.common.util.util.AppStateManager;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.ui.LoginActivity;

/**
 * Function:  自定义重试弹出窗口
 */

public class ConnectRemindDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView msgTv;
    private TextView ensureTv;
    private TextView cancelTv;

    // 0:未登录 1:网络中断  2:没有获取到id 其他:显示传入的消息
    public int type;

    public ConnectRemindDialog(int type){
        this(type, "");
    }

    public ConnectRemindDialog(int type, String msg) {
        // The last tracked activity is both the dialog's window context and the context used later
        // to start activities, so it must not be null here.
        super(AppStateManager.getInstance().getLastActivity(), R.style.CustomVodVideoInfoDialog);
        setContentView(R.layout.dialog_open_wifi_remind);
        context = AppStateManager.getInstance().getLastActivity();
        this.type = type;
        initViews(msg);
    }

    private void initViews(String msg) {
        getWindow().getAttributes().gravity = Gravity.CENTER;

        msgTv = (TextView) findViewById(R.id.msg_tv);
        ensureTv = (TextView) findViewById(R.id.ensure_tv);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        ensureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        ensureTv.requestFocus();

        if(type == 0){
            if(TextUtils.isEmpty(msg)) {
                msgTv.setText(context.getString(R.string.dialog_no_login));
            } else {
                // When a message is given, type 0 shows it before the login text. For example,
                // "Session expired" becomes "Session expired. " followed by the login prompt.
                msgTv.setText(msg + ". " + context.getString(R.string.dialog_no_login));
            }
            ensureTv.setText(context.getString(R.string.dialog_login));
        } else if(type == 1) {
            msgTv.setText(context.getString(R.string.dialog_net_break));
            ensureTv.setText(context.getString(R.string.login_connect));
        } else if(type == 2) {
            msgTv.setText(context.getString(R.string.msg_not_get_id));
            ensureTv.setText(context.getString(R.string.login_connect));
        } else {
            msgTv.setText(msg);
            ensureTv.setText(context.getString(R.string.update_complete_ok));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ensure_tv:
                // Types other than 0, 1 and 2 start nothing, and the confirm button only closes
                // the dialog.
                if(type == 0){
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                } else if(type == 1 || type == 2) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    context.startActivity(intent);
                }
                dismiss();
                break;

            case R.id.cancel_tv:
                dismiss();
                break;
        }
    }

    public int getType(){
        return type;
    }
}
