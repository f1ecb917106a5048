package com.iqiyi.video.download.filedownload.http;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;

import java.io.InputStream;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * the interface filedownload module need implement
 */
public interface IFileDownloadInterface<B extends XTaskBean>
{
    /**
     * download file the target download path
     * @param bean   the file download object
     * @param timeInterval   the minimum interval in ms between progress callbacks
     * @param callback   the callback notified of the download progress
     * @return  the download result code
     */
    public int downloadFile(B bean, long timeInterval, DownloadProgressCallback<B> callback);

    /**
     * create inputstream to input the httpresponse's content
     * @param httpUrl  the download url neeed input
     * @param start   the file start position
     * @param end     the file end position
     * @return  the connection's inputstream
     * @throws Exception
     */
    public InputStream getInputStream(String httpUrl, long start, long end) throws Exception;

    /**
     * get the download file total size
     * @param fileId   the download url of the file
     * @return
     */
    public long getFileSize(String fileId);

    /**
     * set whether the download is running
     */
    public void setRunning(boolean isRunning);
}
