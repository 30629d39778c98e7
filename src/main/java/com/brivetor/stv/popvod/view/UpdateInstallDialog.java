/*
 * Shows a centered modal dialog describing an available update and lets the user install an APK
 * already saved at a local path. The constructor stores the context and file path, looks up the
 * views, fills in the version and description, and focuses the install button. Installing builds
 * an ACTION_VIEW intent for the file with the Android package MIME type and starts it from the
 * stored context; cancel only dismisses.
 */
package com.brivetor.stv.popvod.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.resultBean.MsgResultBean;

import java.io.File;

public class UpdateInstallDialog extends Dialog implements View.OnClickListener {

    private TextView versionTv, descriptionTv;
    private Button installButton, cancelButton;

    private MsgResultBean updateInfo;
    /**
     * installApk uses this value as a local file system path, not a network address.
     */
    private String fileUrl;
    /**
     * Kept because installApk calls startActivity on this context.
     */
    private Context context;

    public UpdateInstallDialog(Context context, MsgResultBean msg, String fileUrl) {
        super(context, R.style.CustomVodVideoInfoDialog);
        this.context = context;
        setContentView(R.layout.dialog_update_install);
        updateInfo = msg;
        this.fileUrl = fileUrl;
        findViews();
        bindData();
    }

    private void findViews() {
        getWindow().getAttributes().gravity = Gravity.CENTER;

        versionTv = (TextView) findViewById(R.id.update_version_tv);
        descriptionTv = (TextView) findViewById(R.id.update_des_tv);

        installButton = (Button) findViewById(R.id.install_bt);
        installButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.cancel_bt);
        cancelButton.setOnClickListener(this);
    }

    private void bindData() {
        versionTv.setText(String.format(MyApplication.mContext.getString(R.string.msg_version_name), CommonUtils.formatVersionName(updateInfo.getVersionname())));
        descriptionTv.setText(updateInfo.getUpdatecontent());
        AppLog.i("UpdateInstallDialog", "fileUrl:" + fileUrl);
        // The install button gets initial focus, making install the default choice.
        installButton.requestFocus();
    }

    private void installApk(String fileUrl) {
        File apkFile = new File(fileUrl);

        // When the file is missing, nothing is started and only a log line is written.
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the stored context is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The MIME type marks the file as an Android package so the system's installer handles
            // the intent.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            AppLog.i("UpdateInstallDialog", "install app fail");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_bt:
                dismiss();
                break;
            case R.id.install_bt:
                // Install does not dismiss the dialog, so it stays open after the installer starts
                // or after a missing file is logged.
                installApk(fileUrl);
                break;
        }
    }
}
