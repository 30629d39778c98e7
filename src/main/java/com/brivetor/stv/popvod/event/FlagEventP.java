/*
 * Event that carries one public enabled flag, set at construction.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

public class FlagEventP implements Serializable {
    public boolean enabled;

    public FlagEventP(boolean enabled) {
        this.enabled = enabled;
    }
}
