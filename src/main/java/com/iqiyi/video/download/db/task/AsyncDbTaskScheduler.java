/*
 * Owns one task queue thread; submit may queue tasks before start, but they run only after start.
 */
package com.iqiyi.video.download.db.task;

import org.velreren.basecore.utils.ExceptionUtils;

public class AsyncDbTaskScheduler
{
  private AsyncDbTaskQueue taskQueue = new AsyncDbTaskQueue();
  
  public void start()
  {
    try
    {
      if (this.taskQueue != null) {
        this.taskQueue.start();
      }
      return;
    }
    catch (IllegalThreadStateException localIllegalThreadStateException)
    {
      // A second start call lands here, since a thread can be started only once.
      ExceptionUtils.printStackTrace(localIllegalThreadStateException);
    }
  }
  
  public void submit(AsyncDbTask paramAsyncDbTask)
  {
    if (this.taskQueue != null) {
      this.taskQueue.enqueue(paramAsyncDbTask);
    }
  }
}
