package com.iqiyi.video.download.utils;

/** A fault of the download service (a library path or a task it cannot resolve), reported with its text. */
public class DLVException extends RuntimeException {

    public DLVException(String message) {
        super(message);
    }
}
