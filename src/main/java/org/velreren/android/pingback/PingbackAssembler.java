package org.velreren.android.pingback;

/**
 * Builds its pingback off the caller's thread.
 */
public interface PingbackAssembler<T extends Pingback> {
    T assemble(String bizKey);

    void recycle();
}
