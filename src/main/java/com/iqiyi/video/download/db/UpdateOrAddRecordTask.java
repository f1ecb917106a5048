/*
 * Updates or inserts a copied batch of download records, storing the operator's integer result in
 * result.
 */
package com.iqiyi.video.download.db;

import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.download.db.task.AsyncDbTask;
import org.velreren.video.module.download.exbean.DownloadObject;

public class UpdateOrAddRecordTask
  extends AsyncDbTask
{
  private List<DownloadObject> records;
  
  public UpdateOrAddRecordTask(AsyncDbTask.TaskCallback paramTaskCallback, List<DownloadObject> paramList)
  {
    super(paramTaskCallback);
    this.records = new ArrayList(paramList);
  }
  
  @Override
  protected void runTask()
  {
    // An empty batch skips the database call and leaves result null, so the callback receives
    // null.
    if (!StringUtils.isEmptyList(this.records)) {
      this.result = Integer.valueOf(DownloadRecordProvider.getInstance().getOperator().updateOrAddDownloadRecord(this.records));
    }
  }
}
