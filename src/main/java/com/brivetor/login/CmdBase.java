package com.brivetor.login;

/**
 * Base of the beans exchanged with the native login engine as JSON; cmd is the message's command.
 */
public class CmdBase {
    /**
     * cmd is 0 until set or read from a message that carries it.
     */
    private int cmd;

    public CmdBase() {
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        return "CmdBase{cmd=" + cmd + '}';
    }
}
