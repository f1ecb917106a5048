/*
 * Loads every download record into result, logging the content provider's init status before and
 * after the read.
 */
package com.iqiyi.video.download.db;

import com.iqiyi.video.download.db.task.AsyncDbTask;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;

import org.velreren.basecore.db.QiyiContentProvider;

public class QueryAllRecordsTask
  extends AsyncDbTask
{
  public QueryAllRecordsTask(AsyncDbTask.TaskCallback paramTaskCallback)
  {
    super(paramTaskCallback);
  }
  
  @Override
  protected void runTask()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("Download db prefix init status: ");
    // Logging on both sides of the query shows whether the provider's init status changed during
    // the read.
    localStringBuilder.append(QiyiContentProvider.isQiyiContentProviderInited());
    DownloadInfoMonitor.postLog(localStringBuilder.toString());
    this.result = DownloadRecordProvider.getInstance().getOperator().getDownloadRecordByAll();
    localStringBuilder = new StringBuilder();
    localStringBuilder.append("Download db suffix init status: ");
    localStringBuilder.append(QiyiContentProvider.isQiyiContentProviderInited());
    DownloadInfoMonitor.postLog(localStringBuilder.toString());
  }
}
