/*
 * Event that carries an integer type; the constructor always replaces the default of 0.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

public class TypeEvent implements Serializable {
    public int type = 0;

    public TypeEvent(int type) {
        this.type = type;
    }
}
