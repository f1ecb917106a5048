package com.iqiyi.acg.task.event;

/** Posted (as ValueHolder code 19) when a daily sign-in has run: whether it took. */
public class SignResultEvent {
    public final boolean success;

    public SignResultEvent(boolean success) {
        this.success = success;
    }
}
