/*
 * Runs database tasks one at a time on its own thread and reports each on the main handler.
 * enqueue adds a task and wakes the thread; run waits while the queue is empty, executes the
 * polled task outside the lock, then drops any pending cancel message for it and posts message 1,
 * which calls notifyCallback; message 2 calls notifyCancelled.
 */
package com.iqiyi.video.download.db.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.video.download.monitor.DownloadInfoMonitor;

import java.util.LinkedList;
import java.util.Queue;

import org.velreren.basecore.utils.ExceptionUtils;

public class AsyncDbTaskQueue
  extends Thread
{
  @SuppressLint({"HandlerLeak"})
  private static final Handler mainHandler = new Handler()
  {
    @Override
    public void handleMessage(Message paramAnonymousMessage)
    {
      switch (paramAnonymousMessage.what)
      {
      case 1: 
        ((AsyncDbTask)paramAnonymousMessage.obj).notifyCallback();
        return;
      case 2: 
        ((AsyncDbTask)paramAnonymousMessage.obj).notifyCancelled();
        return;
      default: 
        return;
      }
    }
  };
  private Queue<AsyncDbTask> queue = new LinkedList();
  private boolean stopped = false;
  
  public AsyncDbTaskQueue()
  {
    super("AsyncDBTaskQueue");
  }
  
  public void enqueue(AsyncDbTask paramAsyncDbTask)
  {
    synchronized (this.queue)
    {
      this.queue.offer(paramAsyncDbTask);
      this.queue.notifyAll();
    }
  }
  
  @Override
  public void run()
  {
    try
    {
      while (!this.stopped)
      {
        AsyncDbTask localAsyncDbTask;
        synchronized (this.queue)
        {
          if (this.queue.isEmpty())
          {
            this.queue.wait();
            // Loops back to recheck the stop flag and the queue after waking.
            continue;
          }
          localAsyncDbTask = this.queue.poll();
        }
        localAsyncDbTask.execute();
        // Dropping a queued cancel message keeps a finished task from being reported as cancelled
        // first.
        mainHandler.removeMessages(2, localAsyncDbTask);
        mainHandler.obtainMessage(1, localAsyncDbTask).sendToTarget();
      }
    }
    catch (InterruptedException localInterruptedException)
    {
      ExceptionUtils.printStackTrace(localInterruptedException);
      // Restores the interrupt flag; the loop has ended, so no further tasks run.
      Thread.currentThread().interrupt();
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("Download db AsyncDBTaskQueue InterruptedException: ");
      localStringBuilder.append(localInterruptedException);
      DownloadInfoMonitor.postLog(localStringBuilder.toString());
    }
  }
}
