/* Stand-in for the log uploader of the native log writer (xlog): the log server cannot be had, so an upload request sends nothing and calls nothing back. */
package com.velreren.xlog.upload;

public class XlogUploader {
    private static final XlogUploader INSTANCE = new XlogUploader();

    /** The caller's hook for the upload's outcome; the stand-in never uploads, so it is never called. */
    public interface UploadCallback {
    }

    public static XlogUploader getInstance() {
        return INSTANCE;
    }

    /** Asks to upload the logs of a business (bizType) in the given range; nothing is sent. */
    public void upload(String bizType, int from, int count, UploadCallback callback) {
    }
}
