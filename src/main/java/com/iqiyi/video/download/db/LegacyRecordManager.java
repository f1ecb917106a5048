/*
 * Keeps an older entry point whose first initialize call only makes the record provider create its
 * operator; later calls do nothing.
 */
package com.iqiyi.video.download.db;

@Deprecated
public class LegacyRecordManager
{
  private static LegacyRecordManager instance;
  @Deprecated
  private boolean initialized;
  
  @Deprecated
  public static synchronized LegacyRecordManager getInstance()
  {
    if (instance == null) {
      instance = new LegacyRecordManager();
    }
    return instance;
  }
  
  @Deprecated
  public void initialize()
  {
    if (this.initialized) {
      return;
    }
    this.initialized = true;
    DownloadRecordProvider.getInstance().getOperator();
  }
}
