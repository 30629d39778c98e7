/*
 * Event that carries one public boolean flag, set at construction.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

public class FlagEvent implements Serializable {
    public boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
