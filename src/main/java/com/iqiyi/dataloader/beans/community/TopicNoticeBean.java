/*
 * Notice entry for a topic holding a type, text, icon, id, order and click event. The constructor
 * sets only type and text; the other fields have getters but no setters, so they stay null or 0
 * unless filled without going through this class's methods.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class TopicNoticeBean {

    private ClickEventBean clickEvent;

    private String icon;

    //文案
    private String noticeContent;

    private String noticeId;

    /**
     * Reads as 0 when never assigned, so unset notices all share the same order.
     */
    private int order;

    private String type;

    public TopicNoticeBean(String type, String noticeContent) {
        this.type = type;
        this.noticeContent = noticeContent;
    }

    public ClickEventBean getClickEvent() {
        return clickEvent;
    }

    public String getIcon() {
        return icon;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public int getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }
}
