/*
 * Retry rule for the request Observables in HttpManager: connection and timeout errors are retried
 * after a growing delay, and every other error passes through at once.
 */
package com.brivetor.stv.popvod.http.interceptor;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;

/**
 * 网络连接异常重试
 */
public class RetryWithDelayFunc implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private int count = 1;
    private long initialDelay = 3000;
    private long delayStep = 3000;

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {

        // With count = 1, range(1, 2) pairs the first error with 1 and the second with 2; the
        // first retryable error waits 3000 + 0 × 3000 = 3000 ms and resubscribes, and the second
        // fails because 2 is not below 2, so there is one retry.
        return observable.zipWith(Observable.range(1, count + 1), ((throwable, integer) -> new RetryAttempt(throwable, integer))).flatMap(retryAttempt -> {
            //当异常为连接异常或者超时异常 且，重试次数小于总次数
            if ((retryAttempt.throwable instanceof ConnectException || retryAttempt.throwable instanceof SocketTimeoutException
                    || retryAttempt.throwable instanceof TimeoutException)
                    && (retryAttempt.index < count + 1)) {

                //每次重试间隔时间，递增延时
                return Observable.timer(initialDelay + (retryAttempt.index - 1) * delayStep, TimeUnit.MILLISECONDS);
            }
            return Observable.error(retryAttempt.throwable);
        });
    }

    private class RetryAttempt {
        private int index;
        private Throwable throwable;

        public RetryAttempt(Throwable throwable, int index) {
            this.index = index;
            this.throwable = throwable;
        }
    }
}
