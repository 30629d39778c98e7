/*
 * Shows a centered modal dialog built from a MsgResultBean. The constructor inflates the layout,
 * looks up the views, and fills in the formatted version name and the update content text. The
 * dialog's single button only dismisses it, and nothing is reported back to the caller.
 */
package com.brivetor.stv.popvod.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.resultBean.MsgResultBean;

public class CompeteRemindDialog extends Dialog implements View.OnClickListener {

    private TextView versionTv, descriptionTv;
    private Button cancelButton;

    private MsgResultBean updateInfo;

    public CompeteRemindDialog(Context context, MsgResultBean msg) {
        super(context, R.style.CustomVodVideoInfoDialog);
        setContentView(R.layout.dialog_compete_remind);
        updateInfo = msg;
        // findViews must run before bindData, because bindData writes into the text views that
        // findViews assigns.
        findViews();
        bindData();
    }

    private void findViews() {
        getWindow().getAttributes().gravity = Gravity.CENTER;

        versionTv = (TextView) findViewById(R.id.update_version_tv);
        descriptionTv = (TextView) findViewById(R.id.update_des_tv);

        cancelButton = (Button) findViewById(R.id.cancel_bt);
        cancelButton.setOnClickListener(this);

    }

    private void bindData() {
        // The version string resource is a format pattern that receives the version name after
        // CommonUtils reformats it. The string is read through the application-wide context, not
        // the dialog's own.
        versionTv.setText(String.format(MyApplication.mContext.getString(R.string.msg_version_name), CommonUtils.formatVersionName(updateInfo.getVersionname())));
        descriptionTv.setText(updateInfo.getUpdatecontent());
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dismiss();
        }
    }
}
