/*
 * Event that holds one private boolean flag, set once at construction.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

public class ToggleEvent implements Serializable {
    private boolean flag;

    public ToggleEvent(boolean flag) {
        this.flag = flag;
    }
}
