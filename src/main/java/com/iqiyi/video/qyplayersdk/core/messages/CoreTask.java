package com.iqiyi.video.qyplayersdk.core.messages;

/**
 * One job for the player core, run on the core's own thread by MessageLooper: begin, execute,
 * finish, in that order (finish also when execute throws).
 */
public abstract class CoreTask {

    public abstract void begin();

    public abstract void execute();

    public abstract void finish();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }
}
