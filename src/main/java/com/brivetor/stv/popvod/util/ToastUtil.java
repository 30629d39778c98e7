/*
 * Shares one custom Toast across the app, built on first use from the toast_bg layout with the
 * application context. Each makeToast call reuses that Toast and replaces the text in remind_tv
 * and the duration; makeText is the same call under another name.
 */
package com.brivetor.stv.popvod.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.app.MyApplication;

public class ToastUtil {
    private static Toast toast;
    private static TextView remindText;

    public static Toast makeToast(CharSequence remind, int duration) {

        // With no application context and no earlier toast, the method returns null, so callers
        // that chain show() need the context set first.
        if (null != MyApplication.mContext) {
            if (toast == null) {
                View textEntryView = LayoutInflater.from(MyApplication.mContext).inflate(R.layout.toast_bg, null);
                remindText = (TextView) textEntryView.findViewById(R.id.remind_tv);
                toast = new Toast(MyApplication.mContext);
                toast.setView(textEntryView);
            }
            remindText.setText(remind);
            toast.setDuration(duration);
        }

        return toast;
    }

    public static Toast makeText(CharSequence remind, int duration) {
        return makeToast(remind, duration);
    }

    public static Toast getToast() {
        return toast;
    }
}
