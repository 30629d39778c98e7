/*
 * Manages a single floating text window shown while logs are uploaded, and performs the upload
 * itself. The private constructor builds the DraggableTextView and its window layout once. show
 * adds the view to the WindowManager, hide removes it, and attached records which state holds so
 * that updates and re-shows work on the right state. uploadLog switches the text to its
 * in-progress message. Then, on a pool thread, it builds and serializes a FeedbackInfo, gets a
 * file id through FeedbackHttp and uploads the log directory under that id. Failures in that step
 * are reported through EventBus.
 */
package com.brivetor.stv.popvod.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivetor.common.util.util.AppCleanupHelper;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CryptoUtil;
import com.brivetor.common.util.util.Md5Util;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.common.util.util.ThreadPool;
import com.brivetor.common.util.util.UploadLogEvent;
import com.brivetor.feedback.FeedbackHttp;
import com.brivetor.feedback.FeedbackInfo;
import com.brivetor.feedback.FeedbackSerializer;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.http.client.HttpDownloader;
import com.brivetor.stv.popvod.view.DraggableTextView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * @Description : 上传日志时显示的悬浮提示窗
 */
public class ServiceController {


    private WindowManager windowManager;

    private DraggableTextView remindView;

    private WindowManager.LayoutParams layoutParams;

    /**
     * True from a successful addView in show until removeView in hide.
     */
    private boolean attached = false;

    /**
     * The instance is created on the first getInstance call, and class initialization makes that
     * creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ServiceController INSTANCE = new ServiceController();
    }

    private ServiceController() {
        // Relies on MyApplication.mContext being set before the first getInstance call.
        windowManager = (WindowManager) MyApplication.mContext.getSystemService(Context.WINDOW_SERVICE);
        remindView = new DraggableTextView(MyApplication.mContext);
        // The initial text and text size depend on GeneralUtils.isNoNetwork. show repeats the text
        // choice each time, but the size set here stays.
        if (GeneralUtils.isNoNetwork()) {
            remindView.setText(MyApplication.mContext.getString(R.string.upload_log_remind));
            remindView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.mContext.getResources().getDimension(R.dimen._14px_in720p) );
        } else {
            remindView.setText(MyApplication.mContext.getString(R.string.upload_log_remind_by_mobile));
            remindView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (MyApplication.mContext.getResources().getDimension(R.dimen._8px_in720p)));
        }
        remindView.setTextColor(Color.parseColor("#FFFFFF"));

        int padding = (int) MyApplication.mContext.getResources().getDimension(R.dimen._10px_in720p);

        remindView.setPadding(padding,padding,padding,padding);

        // 设置布局属性
        remindView.setBackgroundResource(R.drawable.bg_toast);

        layoutParams = new WindowManager.LayoutParams();

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // FLAG_NOT_FOCUSABLE lets key input keep going to the app's own windows;
        // FLAG_KEEP_SCREEN_ON keeps the display on while this window is shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // A translucent format lets the transparent parts of the background drawable show through.
        layoutParams.format = PixelFormat.TRANSLUCENT;

        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        // Anchors the window at the top right, so the x and y values in layoutParams are offsets
        // from that corner.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
    }

    public static ServiceController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void updateRemindText() {
        if (windowManager != null && remindView != null) {
            remindView.setText(MyApplication.mContext.getString(R.string.upload_log_doing));
            // updateViewLayout is called only when the view is attached, because WindowManager
            // throws for a view it has not added; when detached, only the text changes.
            if(attached)
                windowManager.updateViewLayout(remindView, layoutParams);

        }
    }

    /**
     * Lets callers reposition a view with adjusted params; the view must currently be added to the
     * window manager.
     */
    public void updateViewLayout(TextView  remindView,WindowManager.LayoutParams lp){
        windowManager.updateViewLayout(remindView, lp);
    }

    public void show() {
        if (windowManager != null && remindView != null) {

            // Removing the view first keeps addView from being called on a view that is already
            // added.
            if (attached)
                hide();

            windowManager.addView(remindView, layoutParams);
            attached = true;
            if (GeneralUtils.isNoNetwork())
                remindView.setText(MyApplication.mContext.getString(R.string.upload_log_remind));
            else
                remindView.setText(MyApplication.mContext.getString(R.string.upload_log_remind_by_mobile));


        }
    }

    public void hide() {
        if (windowManager != null && remindView != null) {
            windowManager.removeView(remindView);
            attached = false;
        }
    }


    public void uploadLog() {
        AppLog.i("GlobalWindow", "upload_log ing");
        AppLog.recording = false;
        updateRemindText();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The first identifier falls back to DeviceHelper.getDeviceId when
                // AppConfig.lastTitle is empty. Missing preferences give an empty user code and a
                // validity period of 0.
                FeedbackInfo crashInfo = new FeedbackInfo(MyApplication.mContext,
                        TextUtils.isEmpty(AppConfig.lastTitle) ? DeviceHelper.getDeviceId() : AppConfig.lastTitle,
                        PreferenceUtils.get(MyApplication.mContext, "user_code", ""),
                        PreferenceUtils.get(MyApplication.mContext, "validityPeriod", 0)
                );
                String json = FeedbackSerializer.serialize(crashInfo);
                // The MD5 of the serialized JSON is appended to the decrypted request prefix, and
                // the encrypted JSON is passed as the second argument to requestFileId.
                String md5 = Md5Util.getMd5(json);
                try {
                    String key = CryptoUtil.encrypt("CIPHER_KEY_PLACEHOLDER", json);
                    long fileId = FeedbackHttp.requestFileId(CryptoUtil.decrypt("CIPHER_KEY_PLACEHOLDER",
                            "CF1996A3802F77004BD44345B96BB7A241D4F766CD8535ADE71BE68CA746E003D9E8257ED2E1EF9E89BD443AE547056E88662C5CCA718BE0B60811F04061F09A0A156DBFC41EC41EAEC5A19652A07167")
                            + md5, key);
                    AppLog.i("GlobalWindow", "get file Id=: " + fileId);
                    // A file id of 0 skips the upload, and no event is posted here.
                    if (fileId != 0) {
                        String uploadPath = CryptoUtil.decrypt("CIPHER_KEY_PLACEHOLDER",
                                "CF1996A3802F77004BD44345B96BB7A241D4F766CD8535ADE71BE68CA746E003D9E8257ED2E1EF9E89BD443AE547056EE7E1B8227E7640FD9ABC143BC948C80A")
                                + "?id=" + fileId;
                        // The upload runs only when AppCleanupHelper has a log path whose
                        // directory exists and reports a nonzero total space.
                        if (!TextUtils.isEmpty(AppCleanupHelper.getInstance().logPath)) {
                            File dirFile = new File(AppCleanupHelper.getInstance().logPath);
                            if (dirFile.exists() && dirFile.getTotalSpace() > 0) {
                                HttpDownloader.getInstance()
                                        .uploadLog(uploadPath, dirFile);
                                AppLog.i("GlobalWindow", " stop upload log ");
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure is reported as a failed upload, as HttpDownloader.uploadLog does.
                    e.printStackTrace();
                    EventBus.getDefault().post(new UploadLogEvent(2));
                }
            }
        });
    }

    /**
     * Returns the live params object, so changes a caller makes take effect at the next
     * updateViewLayout.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public boolean isAttached() {
        return attached;
    }
}
