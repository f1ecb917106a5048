/*
 * Base for database work: execute runs runTask to fill result, then the callback gets resultCode
 * and result, or -1 and null when cancelled.
 */
package com.iqiyi.video.download.db.task;

public abstract class AsyncDbTask
{
  private TaskCallback callback;
  protected int resultCode;
  protected Object result;
  
  public AsyncDbTask(TaskCallback paramTaskCallback)
  {
    this.callback = paramTaskCallback;
  }
  
  protected abstract void runTask();
  
  public synchronized void notifyCallback()
  {
    if (this.callback != null)
    {
      this.callback.callBack(this.resultCode, this.result);
      // Clearing the callback makes delivery happen at most once across both notify methods.
      this.callback = null;
    }
  }
  
  public synchronized void notifyCancelled()
  {
    if (this.callback != null)
    {
      this.callback.callBack(-1, null);
      this.callback = null;
    }
  }
  
  public void execute()
  {
    runTask();
  }
  
  public abstract interface TaskCallback
  {
    public abstract void callBack(int paramInt, Object paramObject);
  }
}
