// Stand-in for Aria's download receiver (com.arialyy.aria): registers the caller's generated $$DownloadListenerProxy.
package com.arialyy.aria.core.download;

import android.util.Log;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

public class DownloadReceiver {
    private final Object target;

    public DownloadReceiver(Object target) {
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    public void register() {
        String name = target.getClass().getName() + "$$DownloadListenerProxy";
        try {
            AbsSchedulerListener<DownloadTask, AbsNormalEntity> proxy = (AbsSchedulerListener<DownloadTask, AbsNormalEntity>)
                    Class.forName(name, true, target.getClass().getClassLoader()).newInstance();
            proxy.setListener(target);
            Aria.setListener(target, proxy);
        } catch (Exception e) {
            Log.w("Aria", "no listener proxy " + name, e);
        }
    }

    public void unRegister() {
        Aria.setListener(target, null);
    }

    /** Unregisters and cancels the downloads this caller started. */
    public void destroy() {
        unRegister();
        Aria.cancelTasks(target);
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(target, url);
    }
}
