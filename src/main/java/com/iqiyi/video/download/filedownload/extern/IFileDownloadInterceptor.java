/*
 * Hook for reporting a throwable and for sending a statistics code together with a
 * FileDownloadObject.
 */
package com.iqiyi.video.download.filedownload.extern;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public interface IFileDownloadInterceptor {
    void printStackTrace(Throwable e);

    void sendFileDownloadStatistics(int code, FileDownloadObject object);
}
