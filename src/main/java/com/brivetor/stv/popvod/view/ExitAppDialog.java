/*
 * A single-button dialog whose dismissal shuts the whole app down. Building it posts
 * ExitDialogShowEvent straight away, before show is called. Confirming calls dismiss. The
 * overridden dismiss clears cached HTTP data and login data, resets the stored exit time, finishes
 * every tracked activity and kills the process.
 */
package com.brivetor.stv.popvod.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.AppStateManager;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.event.ExitDialogShowEvent;
import com.brivetor.stv.popvod.event.ExitPlayEvent;
import com.brivetor.stv.popvod.http.client.HttpCacheManager;
import com.brivetor.stv.popvod.login.LoginManager;
import com.brivetor.stv.popvod.util.GeneralUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:  退出页面提醒窗口
 */

public class ExitAppDialog extends Dialog implements View.OnClickListener {

    private TextView ensureTv;

    public ExitAppDialog(Context context) {
        super(context, R.style.CustomVodVideoInfoDialog);
        setContentView(R.layout.exit_app_remind);
        initViews();
    }

    private void initViews() {
        AppLog.i("ExitAppDialog", "ExitAppDialog");
        getWindow().getAttributes().gravity = Gravity.CENTER;

        ensureTv = (TextView) findViewById(R.id.ensure_tv);
        ensureTv.setOnClickListener(this);

        // Posted from the constructor, so listeners hear of it even if the dialog is never shown.
        EventBus.getDefault().post(new ExitDialogShowEvent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ensure_tv:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Any path that dismisses the dialog runs this teardown, not only the confirm button.
        super.dismiss();
        // Playback is told to exit first only on non-TV devices, and only when the last activity's
        // class name contains "PlayActivity".
        if (!GeneralUtils.isTvDevice()
                && AppStateManager.getInstance().getLastActivity() != null
                && AppStateManager.getInstance().getLastActivity().getClass().getName().contains("PlayActivity")) {
            EventBus.getDefault().post(new ExitPlayEvent());
        }
        HttpCacheManager.getInstance().clearCache();
        LoginManager.getInstance().clearLoginData();
        PreferenceUtils.setExitTime(MyApplication.mContext, 0L);
        // 结束所有页面后杀死进程
        AppStateManager.getInstance().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
