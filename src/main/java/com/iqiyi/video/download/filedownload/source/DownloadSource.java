/*
 * Contract for a typed download source: download from a byte position while reporting changes to a
 * listener, pause or resume, and read a URL's length or a ranged stream.
 */
package com.iqiyi.video.download.filedownload.source;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.video.module.download.exbean.XTaskBean;

import com.iqiyi.video.download.filedownload.listener.DownloadTaskListener;

public interface DownloadSource<B extends XTaskBean> {
    /**
     * Download method
     *
     * @param listener callback for task changes.
     */
    int download(B bean, long position, DownloadTaskListener<B> listener);

    void setPaused(boolean paused);

    long getContentLength(String url);

    InputStream openStream(String url, long startPosition, long endPosition) throws IOException;
}
