/*
 * Holds one message made of a type, a notify type, content, a list of view entities and a list of
 * view ids to delete. Setters store the caller's lists by reference and return this for chaining,
 * and getters return them as stored, possibly null.
 */
package com.velreren.liveshow.webplugin.bean;

import java.util.ArrayList;

public class WPMsgBean {
    private String msgType;
    private String notifyType;
    private String msgContent;
    /**
     * The entity list is kept as given, so changes to the caller's list show up here.
     */
    private ArrayList<WPEntity> views;
    private ArrayList<String> deleteViewIds;

    public ArrayList<String> getDeleteViewIds() {
        return deleteViewIds;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public ArrayList<WPEntity> getViews() {
        return views;
    }

    public WPMsgBean setDeleteViewIds(ArrayList<String> deleteViewIds) {
        this.deleteViewIds = deleteViewIds;
        return this;
    }

    public WPMsgBean setMsgContent(String msgContent) {
        this.msgContent = msgContent;
        return this;
    }

    public WPMsgBean setMsgType(String msgType) {
        this.msgType = msgType;
        return this;
    }

    public WPMsgBean setNotifyType(String notifyType) {
        this.notifyType = notifyType;
        return this;
    }

    public WPMsgBean setViews(ArrayList<WPEntity> views) {
        this.views = views;
        return this;
    }
}
