/*
 * Declares the download-record table operations the record tasks call: deleting a list by album
 * and tv id, reading all records, looking up one finished video by album id with episode or tv id,
 * or by tv id alone, and updating or upserting lists with an integer result.
 */
package com.iqiyi.video.download.db;

import java.util.List;

import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.video.module.download.exbean.DownloadObject;

public abstract interface DownloadRecordOperator
  extends QiyiContentProvider.ITable
{
  public abstract void deleteDownloadRecordByAlbumIdAndTvId(List<DownloadObject> paramList);
  
  public abstract List<DownloadObject> getDownloadRecordByAll();
  
  public abstract DownloadObject getFinishedVideoByAidEpisode(String paramString1, String paramString2);
  
  public abstract DownloadObject getFinishedVideoByAidTvid(String paramString1, String paramString2);
  
  public abstract DownloadObject getFinishedVideoByTvid(String paramString);
  
  public abstract int updateDownloadRecord(List<DownloadObject> paramList);
  
  public abstract int updateOrAddDownloadRecord(List<DownloadObject> paramList);
}
