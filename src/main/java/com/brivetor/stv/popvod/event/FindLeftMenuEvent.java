/*
 * Event that reports whether a left-menu entry was found. The field's default of true is always
 * overwritten by the constructor argument.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:查找到了左侧菜单条目
 */
public class FindLeftMenuEvent implements Serializable {

    public boolean findMenu = true;

    public FindLeftMenuEvent(boolean findMenu) {
        this.findMenu = findMenu;
    }

    @Override
    public String toString() {
        return "FindLeftMenuEvent{" +
                "isFindMenu=" + findMenu +
                '}';
    }
}
