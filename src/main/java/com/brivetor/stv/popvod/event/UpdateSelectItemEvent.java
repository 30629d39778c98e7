/*
 * Event that carries the text of a selected item in a public field. It can be null, and toString
 * then prints it as 'null' in quotes.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

public class UpdateSelectItemEvent implements Serializable {
    public String content;

    public UpdateSelectItemEvent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "UpdateSelectItemEvent{" +
                "content='" + content + '\'' +
                '}';
    }
}
