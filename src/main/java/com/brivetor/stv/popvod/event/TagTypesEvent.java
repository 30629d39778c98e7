/*
 * Event that carries a list of tag types in a public field. It holds the caller's list itself, not
 * a copy, so later changes are visible to listeners.
 */
package com.brivetor.stv.popvod.event;

import com.brivetor.stv.popvod.http.resultBean.TagTypeBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TagTypesEvent implements Serializable {
    public ArrayList<TagTypeBean> tagTypes;

    public TagTypesEvent(ArrayList<TagTypeBean> tagTypes) {
        this.tagTypes = tagTypes;
    }
}
