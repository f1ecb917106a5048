package com.iqiyi.video.download.filedownload.callback;

/**
 * Hears each task of a download group, one step at a time, so that the group's state can be
 * folded from them (GroupTaskDownloadManager).
 */
public interface IGroupInnerTaskCallback extends FileDownloadCallback {
}
