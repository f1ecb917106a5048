package com.velreren.share.delegate;

/**
 * Shows the share module's short messages; the app hands its own in through ShareConfigure.
 */
public interface IToast {
    void defaultToast(String msg);
}
