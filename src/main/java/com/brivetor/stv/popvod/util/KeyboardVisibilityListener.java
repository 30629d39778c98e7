/*
 * Detects the soft keyboard opening and closing by checking the height of the window's visible
 * frame on every global layout of the decor view. The first layout stores a baseline height. Each
 * later layout compares against it, reports a change larger than 200 pixels as shown or hidden,
 * and then adopts the new height as the baseline. listen builds an instance and attaches the
 * callback.
 */
package com.brivetor.stv.popvod.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityListener {

    private View rootView;
    private KeyboardListener listener;

    public KeyboardVisibilityListener(Activity activity) {
        this.rootView = activity.getWindow().getDecorView();

        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                // A value of 0 means no baseline yet. Changes of 200 pixels or less are ignored
                // and leave the baseline as it is. Example: a baseline of 1080 and a new height of
                // 600 gives onKeyboardShown(480); going back to 1080 gives onKeyboardHidden(480).
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (visibleHeight != height) {
                    if ((visibleHeight - height) > 200) {
                        // keyboard is shown

                        if (listener != null) {
                            // Layouts that happen before setListener runs still update the
                            // baseline but notify no one.
                            listener.onKeyboardShown(visibleHeight - height);
                        }

                        visibleHeight = height;
                    } else if ((height - visibleHeight) > 200) {
                        // keyboard is hidden
                        if (listener != null) {
                            listener.onKeyboardHidden(height - visibleHeight);
                        }

                        visibleHeight = height;
                    }
                }
            }
        });
    }

    int visibleHeight;

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void listen(Activity activity, KeyboardListener listener) {
        new KeyboardVisibilityListener(activity).setListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
