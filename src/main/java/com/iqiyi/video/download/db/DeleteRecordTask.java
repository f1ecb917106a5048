/*
 * Deletes a batch of download records through the current record operator, matching by album id
 * and tv id.
 */
package com.iqiyi.video.download.db;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.download.db.task.AsyncDbTask;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DeleteRecordTask
  extends AsyncDbTask
{
  List<DownloadObject> records;
  
  public DeleteRecordTask(List<DownloadObject> paramList, AsyncDbTask.TaskCallback paramTaskCallback)
  {
    super(paramTaskCallback);
    // Copies the list so later changes by the caller do not alter the batch.
    this.records = new ArrayList(paramList);
  }
  
  @Override
  protected void runTask()
  {
    DownloadRecordProvider.getInstance().getOperator().deleteDownloadRecordByAlbumIdAndTvId(this.records);
  }
}
