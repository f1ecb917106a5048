/*
 * Callback interface with one method receiving an HCDNDownloaderCreator.
 */
package com.iqiyi.video.download.hcdn;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

public abstract interface HcdnDownloaderCallback
{
  public abstract void onDownloaderCreated(HCDNDownloaderCreator paramHCDNDownloaderCreator);
}
