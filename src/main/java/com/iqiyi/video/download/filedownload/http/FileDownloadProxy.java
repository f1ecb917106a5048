package com.iqiyi.video.download.filedownload.http;

import android.content.Context;

import com.iqiyi.video.download.filedownload.agent.FileDownloadLogger;

import org.velreren.video.module.download.exbean.XTaskBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server about a file download of tasks of type B before it runs: the file's size.
 */
public class FileDownloadProxy<B extends XTaskBean> {

    private static final String TAG = "FileDownloadProxy";
    private static final int TIMEOUT_MS = 30 * 1000;

    /** A plain request needs nothing of the context. */
    public FileDownloadProxy(Context context) {
    }

    /**
     * The length the server gives for the whole file at this url (redirects followed; the body is
     * not read), or -1 for a bad url, a status other than 200/206, an unknown length or a failed
     * request.
     */
    public long getFileSize(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            FileDownloadLogger.log(TAG, "get file size,url:", url, ":", code);
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                return connection.getContentLengthLong();
            }
        } catch (IOException | RuntimeException e) {
            FileDownloadLogger.log(TAG, "get file size,exception:", e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return -1;
    }
}
