/*
 * Fills one Message through chained data and dataId calls, then stamps type and priority in build;
 * each builder wraps a single Message, so every build call returns that same instance.
 */
package com.velreren.zt.live.room.liveroom.mq;

public class SimpleMessageBuilder<T> {
    private Message<T> msg;

    public SimpleMessageBuilder() {
        msg = new Message<>();
    }

    /**
     * Type 1 gets priority 2, types 2 and 3 get priority 1; any other type leaves both fields at
     * their default of 0.
     */
    public Message<T> build(int type) {
        switch (type) {
            // 主播消息
            case 1:
                msg.setType(1);
                msg.setPriority(2);
                break;
            // 引导消息
            case 2:
                msg.setType(2);
                msg.setPriority(1);
                break;
            // 粉丝等级消息
            case 3:
                msg.setType(3);
                msg.setPriority(1);
                break;
        }
        return msg;
    }

    public SimpleMessageBuilder<T> data(T data) {
        msg.setData(data);
        return this;
    }

    public SimpleMessageBuilder<T> dataId(Object dataId) {
        msg.setDataId(dataId);
        return this;
    }
}
