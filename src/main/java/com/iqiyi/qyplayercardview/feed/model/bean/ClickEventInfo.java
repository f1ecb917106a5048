/*
 * Serializable bean recording one click: its source, type, video and album ids, an event id and a
 * long timestamp, each reached through a plain getter and setter.
 */
package com.iqiyi.qyplayercardview.feed.model.bean;

import java.io.Serializable;

/**
 * 带唯一ID的点击事件数据
 */
public class ClickEventInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible class changes. Changing it
     * makes stored instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7304084953164167796L;
    private String record_from;
    private String record_type;
    private String tvId;
    private String eventId;
    private long record_time;
    private String albumid;

    public String getRecord_from() {
        return record_from;
    }

    public void setRecord_from(String record_from) {
        this.record_from = record_from;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getRecord_time() {
        return record_time;
    }

    public void setRecord_time(long record_time) {
        this.record_time = record_time;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    /**
     * Delegates to Object's identity hash, and equals is not overridden, so two instances with
     * identical fields still count as distinct keys in hash-based collections.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
