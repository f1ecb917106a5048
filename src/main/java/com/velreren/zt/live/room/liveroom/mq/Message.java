/*
 * Holds one item for the live-room message queue: a payload, an identity for matching it later, a
 * type code and a display priority, filled in by the builder.
 */
package com.velreren.zt.live.room.liveroom.mq;

public class Message<T> {
    /*消息内容*/
    private T      data;
    /**
     * Identity of the payload; the provider sets it to the host message id so that an add and a
     * later remove carry the same value.
     */
    private Object dataId;
    /*消息类型：1：主播消息，2：引导消息，3：粉丝等级消息*/
    private int    type;
    /*消息展示时的优先级：主播消息为2，引导消息和粉丝等级消息为1*/
    private int    priority;

    public T getData() {
        return data;
    }

    public Object getDataId() {
        return dataId;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDataId(Object dataId) {
        this.dataId = dataId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setType(int type) {
        this.type = type;
    }
}
