/*
 * Forwards download-completion callbacks from the Aria scheduler to a MainActivity instance, with
 * optional filtering by task key.
 */
package com.brivetor.stv.popvod.ui;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/***
 * !!! 自动生成代码，请不要编辑 !!!
 */
public final class MainActivity$$DownloadListenerProxy
        extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {

  private Map<String, Set<String>> keyMapping = new HashMap<>();

  private MainActivity obj;

  @Override
  public void onTaskComplete(DownloadTask task) {
    // If a key set is registered for onTaskComplete, only tasks whose key is in it reach the
    // activity. If there is no set, every completed task is forwarded.
    Set<String> set = keyMapping.get("onTaskComplete");
    if (set != null) {
      if (set.contains(task.getKey())) {
        obj.onTaskComplete(task);
      }
    } else {
      obj.onTaskComplete(task);
    }
  }

  @Override
  public void setListener(Object targetListener) {
    obj = (MainActivity) targetListener;
  }

}
