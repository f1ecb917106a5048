/*
 * Hands out one process-wide record operator, creating a default DownloadRecordOperatorExt from
 * the application context on first use unless setOperator installed one earlier.
 */
package com.iqiyi.video.download.db;

import org.velreren.android.video.download.DownloadRecordOperatorExt;
import org.velreren.context.QyContext;

public class DownloadRecordProvider
{
  /**
   * Volatile so the unlocked check in getOperator sees an operator set by another thread.
   */
  private volatile DownloadRecordOperator operator;
  
  public static DownloadRecordProvider getInstance()
  {
    return InstanceHolder.instance;
  }
  
  private synchronized void createDefaultOperator()
  {
    // Checked again under the lock so threads racing past getOperator's check create only one
    // default operator.
    if (this.operator == null) {
      this.operator = new DownloadRecordOperatorExt(QyContext.getAppContext());
    }
  }
  
  public DownloadRecordOperator getOperator()
  {
    if (this.operator == null) {
      createDefaultOperator();
    }
    return this.operator;
  }
  
  private DownloadRecordProvider() {}
  
  public synchronized void setOperator(DownloadRecordOperator paramDownloadRecordOperator)
  {
    this.operator = paramDownloadRecordOperator;
  }
  
  private static class InstanceHolder
  {
    private static DownloadRecordProvider instance = new DownloadRecordProvider();
  }
}
