package com.iqiyi.video.qyplayersdk.core.message;

/**
 * A command for the player core, run in three steps on the core's message thread.
 */
public interface IMessage {
    void beforeExecute();

    void execute();

    void afterExecute();
}
