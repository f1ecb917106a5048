/*
 * Empty marker interface that DownloadJobHandler implements; it declares no methods.
 */
package com.iqiyi.video.download.filedownload.callback;

public interface IDownloadJobHandler {
}
