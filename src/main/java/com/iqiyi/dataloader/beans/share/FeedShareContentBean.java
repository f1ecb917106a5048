package com.iqiyi.dataloader.beans.share;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.io.Serializable;

/**
 * Content shared into a feed, shown as a card in it. type: 10 video, 20 comic, 30 book, 40 AI
 * danmaku, 998 picture, 999 gif.
 */
public class FeedShareContentBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_VIDEO = 10;
    public static final int TYPE_COMIC = 20;
    public static final int TYPE_BOOK = 30;
    public static final int TYPE_AI_DANMU = 40;
    public static final int TYPE_IMAGE = 998;
    public static final int TYPE_GIF = 999;

    private int type;
    private String title;
    private String content;
    private String icon;
    private String imgUrl;
    private String gifUrl;
    private boolean imgUnRemovable;
    private String topicId;
    private String topicTitle;
    private String tagId;
    private String tagTitle;
    private ClickEventBean clickEvent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The label of the shared work's type; empty for other content.
     */
    public String transType() {
        switch (type) {
            case TYPE_VIDEO:
                return "动画";
            case TYPE_COMIC:
                return "漫画";
            case TYPE_BOOK:
                return "轻小说";
            case TYPE_AI_DANMU:
                return "弹幕";
            default:
                return "";
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public boolean isImgUnRemovable() {
        return imgUnRemovable;
    }

    public void setImgUnRemovable(boolean imgUnRemovable) {
        this.imgUnRemovable = imgUnRemovable;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public ClickEventBean getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(ClickEventBean clickEvent) {
        this.clickEvent = clickEvent;
    }
}
