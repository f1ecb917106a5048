/*
 * Marks a download error as retryable while reusing DownloadLogException's message and its sound,
 * title and right-text options.
 */
package com.iqiyi.acg.comic.creader.data;

/**
 *
 * 需要重试的错误
 * */

public class DownloadNeedRetryException extends DownloadLogException {

    public DownloadNeedRetryException(String m) {
        super(m);
    }

    public DownloadNeedRetryException(String msg, boolean sendSound, String title, String rightText) {
        super(msg, sendSound, title, rightText);
    }

}
