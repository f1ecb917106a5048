package com.velreren.share.delegate;

/**
 * The share module's debug log; the app hands its own in through ShareConfigure.
 */
public interface IDebuglog {
    void log(String tag, String msg);

    boolean isDebug();
}
