package com.brivetor.login;

/**
 * Heartbeat message from the native engine: cmd 4 carries a new play-link key (cekey), cmd 5 asks
 * the app to exit, cmd 7 carries a server message.
 */
public class HeartBeatInfo extends CmdBase {
    private String cekey;
    private String message;

    public String getCekey() {
        return cekey;
    }

    public void setCekey(String cekey) {
        this.cekey = cekey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Prefixes the CmdBase form, so the output reads like
        // CmdBase{cmd=4}HeartBeatInfo{cekey='...', message='...'}.
        return super.toString() + "HeartBeatInfo{cekey='" + cekey + "', message='" + message + "'}";
    }
}
