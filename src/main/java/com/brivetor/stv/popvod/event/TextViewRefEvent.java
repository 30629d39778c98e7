/*
 * Holds a TextView through a WeakReference so the event does not keep the view alive. Listeners
 * must expect get() to return null once the view is collected.
 */
package com.brivetor.stv.popvod.event;

import android.widget.TextView;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class TextViewRefEvent implements Serializable {

    public WeakReference<TextView> textView;

    public TextViewRefEvent(WeakReference<TextView> textView) {
        this.textView = textView;
    }
}
