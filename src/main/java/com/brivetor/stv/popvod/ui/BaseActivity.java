/*
 * Base activity that keeps itself as mContext, registers each instance with AppStateManager from
 * onCreate to onDestroy, and reports pause and resume to PageTracker. It also supplies an empty
 * click handler. Holding the Menu key toggles AppLog.uploadLogEnabled: turning it off calls
 * uploadLog, and turning it on clears the cache and calls show.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.util.util.AppCleanupHelper;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.AppStateManager;
import com.brivetor.stv.popvod.util.ServiceController;
import com.tracking.agent.PageTracker;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 *
 * Activity 基类
 */
public class BaseActivity extends RxAppCompatActivity implements View.OnClickListener {

    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with the unregister in onDestroy, so AppStateManager holds the activity only
        // while it lives.
        AppStateManager.getInstance().register(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppStateManager.getInstance().unregister(this);
    }

    /**
     * 默认空实现点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /** 长按 菜单键 上传日志或关闭日志上传 **/
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 7){
            // In both branches the flag is flipped before the ServiceController call.
            if (AppLog.uploadLogEnabled){
                AppLog.uploadLogEnabled = false;
                ServiceController.getInstance().uploadLog();
            }else {
                AppLog.uploadLogEnabled = true;
                AppCleanupHelper.getInstance().clearCache();
                AppLog.i("BaseActivity", "start upload_log");
                ServiceController.getInstance().show();
            }
        }
        // The super call still runs, so the Menu key also gets its default handling, including
        // during the long press.
        return super.onKeyDown(keyCode, event);
    }
}
