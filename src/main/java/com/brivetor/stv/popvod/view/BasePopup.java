package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the full-width bottom popups. showAt/showAtView/show show the popup at the bottom of the
 * parent and arm message 1, which dismisses it after 10 s; subclasses re-arm it on every focus or
 * selection change. popupShowing tells the player that a popup is up.
 */
public class BasePopup extends PopupWindow {

    /**
     * A single flag shared by every popup: whichever popup was shown or dismissed last sets it.
     */
    public static boolean popupShowing = false;

    /**
     * The main looper, so the timed dismiss always runs on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message that fires after the popup has already closed does nothing.
            if (msg.what == 1 && isShowing()) {
                dismiss();
            }
        }
    };

    public BasePopup(Context context) {
        super(context);
    }

    public void inflateView() {
    }

    public void configPopup() {
    }

    public void showAt(View parent) {
        // 88 = Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL, as the screens use it
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL, 0, 0);
        popupShowing = true;
        // Clearing first keeps one pending timer, so each show restarts the full 10 s.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10 * 1000);
    }

    public void showAtView(View parent) {
        showAt(parent);
    }

    public void show(View parent) {
        showAt(parent);
    }

    @Override
    public void dismiss() {
        // The timer is dropped before closing so it cannot dismiss a later show.
        handler.removeMessages(1);
        popupShowing = false;
        super.dismiss();
    }
}
