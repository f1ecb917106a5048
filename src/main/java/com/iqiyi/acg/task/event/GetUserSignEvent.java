/*
 * Carries only whether a user sign-in request succeeded.
 */
package com.iqiyi.acg.task.event;

public class GetUserSignEvent {
    public final boolean success;

    public GetUserSignEvent(boolean success) {
        this.success = success;
    }
}
