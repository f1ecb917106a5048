package com.iqiyi.video.download.filedownload.storage;

/**
 * The file downloads' storage settings. The free space under which the SD card counts as full:
 * 15 MB, raised a thousandfold while the download data says the card is full (CommuniReceiver).
 */
public class StorageConfig {

    public static volatile long sdThresholdSize = 15728640L;
}
