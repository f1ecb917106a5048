/*
 * Base event holding a user id string, read through getUserId.
 */
package com.iqiyi.commonwidget.event;

public class BaseUserEvent {
    private String userId;
    public BaseUserEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
