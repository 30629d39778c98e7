// Stand-in for the Aria download library (com.arialyy.aria): only the called members; downloads over HTTP on a background
// thread and reports running/complete/fail on the main thread to the <Class>$$DownloadListenerProxy registered for the caller.
package com.arialyy.aria.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;

public class Aria {
    public static final int RUNNING = 1, COMPLETE = 2, FAIL = 3;
    private static final Map<Object, AbsSchedulerListener<DownloadTask, AbsNormalEntity>> listeners =
            new HashMap<Object, AbsSchedulerListener<DownloadTask, AbsNormalEntity>>();
    private static final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    private static AriaManager manager;

    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }

    public static synchronized AriaManager get(Context context) {
        if (manager == null) {
            manager = new AriaManager();
        }
        return manager;
    }

    public static synchronized void setListener(Object owner, AbsSchedulerListener<DownloadTask, AbsNormalEntity> listener) {
        if (listener == null) {
            listeners.remove(owner);
        } else {
            listeners.put(owner, listener);
        }
    }

    /** Starts the task unless one for the same URL is still running (Aria ignores a second start of a running task). */
    public static synchronized void startTask(DownloadTask task) {
        if (!tasks.containsKey(task.getKey())) {
            tasks.put(task.getKey(), task);
            new Thread(task, "aria-" + task.getKey()).start();
        }
    }

    /** Cancels the tasks the owner started; they report nothing more. */
    public static synchronized void cancelTasks(Object owner) {
        for (DownloadTask task : tasks.values()) {
            if (task.getOwner() == owner) {
                task.cancel();
            }
        }
    }

    /** Called from the download thread; delivered on the main thread to the owner's listener of that moment; a cancelled task reports nothing. */
    public static void report(final DownloadTask task, final int state) {
        if (state != RUNNING) {
            synchronized (Aria.class) {
                tasks.remove(task.getKey());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AbsSchedulerListener<DownloadTask, AbsNormalEntity> listener;
                synchronized (Aria.class) {
                    listener = listeners.get(task.getOwner());
                }
                if (listener == null || task.isCancelled()) {
                    return;
                }
                if (state == RUNNING) {
                    listener.onTaskRunning(task);
                } else if (state == COMPLETE) {
                    listener.onTaskComplete(task);
                } else {
                    listener.onTaskFail(task);
                }
            }
        });
    }
}
