/*
 * Updates a copied batch of download records and stores the operator's integer result in result.
 */
package com.iqiyi.video.download.db;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.download.db.task.AsyncDbTask;
import org.velreren.video.module.download.exbean.DownloadObject;

public class UpdateRecordTask
  extends AsyncDbTask
{
  private List<DownloadObject> records;
  
  public UpdateRecordTask(List<DownloadObject> paramList, AsyncDbTask.TaskCallback paramTaskCallback)
  {
    super(paramTaskCallback);
    this.records = new ArrayList(paramList);
  }
  
  @Override
  protected void runTask()
  {
    // An empty list still reaches the operator here, unlike in the update-or-add task.
    if (this.records != null) {
      this.result = Integer.valueOf(DownloadRecordProvider.getInstance().getOperator().updateDownloadRecord(this.records));
    }
  }
}
