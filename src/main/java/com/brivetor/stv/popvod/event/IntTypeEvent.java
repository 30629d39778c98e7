/*
 * Event that carries one integer type code in a public field.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

public class IntTypeEvent implements Serializable {

    public int type;

    public IntTypeEvent(int type) {
        this.type = type;
    }


}
