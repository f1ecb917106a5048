/*
 * Serializable holder for a user's id, icon and cookie strings. The getters and setters store
 * values as given without checks.
 */
package com.velreren.im.Bean;

import java.io.Serializable;

public class IMUserInfo implements Serializable {
    /**
     * All three fields stay null until their setters run.
     */
    private String userId;
    private String userIcon;
    private String userCookie;

    public String getUserCookie() {
        return userCookie;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserCookie(String userCookie) {
        this.userCookie = userCookie;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
