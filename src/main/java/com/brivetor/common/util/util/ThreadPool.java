package com.brivetor.common.util.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The app's background pool: a few threads and a queue, so a task still queued can be removed. */
public class ThreadPool {

    /**
     * Core and max are both 4 with an unbounded queue. There are never more than 4 threads, and
     * extra tasks wait in the queue instead of being rejected.
     */
    private static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        // Idle core threads also stop after 30 s, so an idle pool holds no threads.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

    public static ThreadPoolExecutor getInstance() {
        return getExecutor();
    }
}
