/*
 * Event that carries one list position. The position is a public, mutable field, and toString
 * prints it for logging.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

public class CommitEvaluateEvent implements Serializable {
    public int position;

    public CommitEvaluateEvent(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "CommitEvaluateEvent{" +
                "position=" + position +
                '}';
    }
}
