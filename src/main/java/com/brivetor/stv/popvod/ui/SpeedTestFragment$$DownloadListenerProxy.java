package com.brivetor.stv.popvod.ui;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * DO NOT EDIT!!!
 * This class generate to invoke the onXXX() method in SpeedTestFragment
 */
public final class SpeedTestFragment$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private SpeedTestFragment obj;

  private Map<String, Set<String>> keyMapping = new HashMap<>();

  @Override
  public void onTaskComplete(DownloadTask task) {
    Set<String> key = keyMapping.get("onTaskComplete");
    if(key != null){
      if(key.contains(task.getKey())){
        obj.onTaskComplete(task);
      }
    }else{
      obj.onTaskComplete(task);
    }
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    Set<String> key = keyMapping.get("onTaskRunning");
    if(key != null){
      if(key.contains(task.getKey())){
        obj.onTaskRunning(task);
      }
    }else{
      obj.onTaskRunning(task);
    }
  }

  @Override
  public void onTaskFail(DownloadTask task) {
    Set<String> key = keyMapping.get("onTaskFail");
    if(key != null){
      if(key.contains(task.getKey())){
        obj.onTaskFail(task);
      }
    }else{
      obj.onTaskFail(task);
    }
  }

  @Override
  public void setListener(Object obj) {
    this.obj = (com.brivetor.stv.popvod.ui.SpeedTestFragment) obj;
  }
}
