/*
 * Checked exception that carries an optional message and cause; its four constructors pass these
 * straight to Exception and add no state of their own.
 */
package com.iqiyi.acg.comic.cdownloader.exception;

public class ComicDownloadRetryException extends Exception {
    public ComicDownloadRetryException() {
    }

    public ComicDownloadRetryException(String message) {
        super(message);
    }

    public ComicDownloadRetryException(String message, Throwable cause) {
        super(message, cause);
    }

    public ComicDownloadRetryException(Throwable cause) {
        super(cause);
    }
}
