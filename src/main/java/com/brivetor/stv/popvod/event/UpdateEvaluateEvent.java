/*
 * Event that carries the list position whose evaluation should be updated, in a public field;
 * toString prints it for logs.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

public class UpdateEvaluateEvent implements Serializable {

    public int position;

    public UpdateEvaluateEvent(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "UpdateEvaluateEvent{" +
                "position=" + position +
                '}';
    }
}
