/*
 * Wraps a TextView in a WeakReference so the holder does not keep the view alive. A reader must
 * handle get() returning null after the view is collected.
 */
package com.brivetor.stv.popvod.event;

import android.widget.TextView;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class TextViewRefHolder implements Serializable {
    public WeakReference<TextView> textView;

    public TextViewRefHolder(WeakReference<TextView> textView) {
        this.textView = textView;
    }
}
