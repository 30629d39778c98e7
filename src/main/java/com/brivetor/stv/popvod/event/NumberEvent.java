/*
 * Event that carries one public integer, set at construction.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

public class NumberEvent implements Serializable {
    public int number;

    public NumberEvent(int number) {
        this.number = number;
    }

}
