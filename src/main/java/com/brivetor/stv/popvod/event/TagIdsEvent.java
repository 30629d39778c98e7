/*
 * Event that carries a list of integer tag ids. getTagids returns the same list instance that was
 * passed in, so changes made by either side are shared.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;
import java.util.ArrayList;

public class TagIdsEvent implements Serializable {
    private ArrayList<Integer> tagids;

    public TagIdsEvent(ArrayList<Integer> tagids) {
        this.tagids = tagids;
    }

    public ArrayList<Integer> getTagids() {
        return tagids;
    }
}
