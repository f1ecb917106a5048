/*
 * Holds one recommended comic for a must-read list: brief, cover image, first episode id, authors,
 * an update line, id, title and badge, plus an isSelected flag that is not part of the remote
 * data. The accessors read and write fields directly with no checks, and toString dumps every
 * field for logging.
 */
package com.iqiyi.dataloader.beans.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

/**
 * Describe:进入必读推荐bean
 */
public class EnterMustReadBean extends AcgSerializeBean {
    private String brief;//备注， 简单介绍
    private String image;//漫画封面
    private String firstEpisodeId;//第一话

    /**
     * A list because a comic can have several authors; it may be null when none was set.
     */
    private List<String> author;//作者
    private String update;//第二行位置， 更新信息

    private String id;//漫画id, 用于跳转
    private String title; // 漫画名字
    private String badge;//标签
    private boolean isSelected;//本地维护

    public List<String> getAuthor() {
        return author;
    }

    public String getBadge() {
        return badge;
    }

    public String getBrief() {
        return brief;
    }

    public String getFirstEpisodeId() {
        return firstEpisodeId;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate() {
        return update;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAuthor(List<String> author) {
        this.author = author;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setFirstEpisodeId(String firstEpisodeId) {
        this.firstEpisodeId = firstEpisodeId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSelected(boolean selected) {
        // The parameter is named selected and the field isSelected, so the assignment needs no
        // this prefix; isSelected() reads the same field back.
        isSelected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null one prints as 'null', while author
        // uses List.toString; for example, authors A and B print as author=[A, B] and isSelected
        // prints as true or false.
        return "EnterMustReadBean{" +
                "brief='" + brief + '\'' +
                ", image='" + image + '\'' +
                ", firstEpisodeId='" + firstEpisodeId + '\'' +
                ", author=" + author +
                ", update='" + update + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", badge='" + badge + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
