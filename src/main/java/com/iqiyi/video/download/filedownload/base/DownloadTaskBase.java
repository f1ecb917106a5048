/*
 * Empty class that declares no fields or methods.
 */
package com.iqiyi.video.download.filedownload.base;

public class DownloadTaskBase {
}
