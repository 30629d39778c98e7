/*
 * Event that tells listeners whether the app should exit. The flag is set once in the constructor
 * and read through isExit, and toString formats it for logs.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:退出app事件
 */
public class ExitAppEvent implements Serializable {
    private boolean exit;

    public ExitAppEvent(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }

    @Override
    public String toString() {
        return "ExitAppEvent{" +
                "isExit=" + exit +
                '}';
    }
}
