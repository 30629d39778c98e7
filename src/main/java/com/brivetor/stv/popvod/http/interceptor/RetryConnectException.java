/*
 * A ConnectException subtype, so RetryWithDelayFunc's connection-error check retries it.
 */
package com.brivetor.stv.popvod.http.interceptor;

import java.net.ConnectException;

public class RetryConnectException extends ConnectException {

    public RetryConnectException() {
        super();
    }
}
