/*
 * Subclass of DownloadLogException that marks a download failure as needing a retry; both
 * constructors pass their arguments straight to the parent.
 */
package com.iqiyi.acg.biz.cartoon.reader.data;

public class DownloadNeedRetryException extends DownloadLogException {
    public DownloadNeedRetryException(String error) {
        super(error);
    }

    public DownloadNeedRetryException(String error, boolean needUpload, String imagePath, String CDN) {
        super(error, needUpload, imagePath, CDN);
    }
}
