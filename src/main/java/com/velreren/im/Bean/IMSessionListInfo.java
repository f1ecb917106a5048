/*
 * Serializable entry for one row of a session list. It holds an id, a session type, nickname,
 * icon, last message text, a time and an unread count. Plain getters and setters store each value
 * as given and check nothing.
 */
package com.velreren.im.Bean;

import java.io.Serializable;

public class IMSessionListInfo implements Serializable {
    /**
     * The primitive fields start at 0 until they are set, while the String fields start as null.
     */
    private long sessionUid;
    private int sessionType;
    private String nickname;
    private String icon;
    private String msg;
    private long time;
    private int unReadNum;

    public long getSessionUid() {
        return sessionUid;
    }

    public void setSessionUid(long sessionUid) {
        this.sessionUid = sessionUid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }
}
