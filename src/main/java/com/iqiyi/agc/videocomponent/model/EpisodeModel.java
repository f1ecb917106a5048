/*
 * Holds one entry in an episode list. The same class covers real episodes and list rows such as
 * group titles. The three-argument constructor sets only the list-position fields, index, isPlay
 * and isTitle, and leaves the episode data at its defaults. The no-argument constructor leaves
 * every field at its default, to be filled through the setters.
 */
package com.iqiyi.agc.videocomponent.model;

/**
 * 解码后的选集模型
 */

public class EpisodeModel  {
    public static final int EPISODE_GROUP_TYPE = -999;
    /**
     * 可用状态 0表示已上线
     */
    private String available_status;

    /**
     * 是否免费
     */
    private boolean is_free = true;

    /**
     * video对应的entityId
     */
    private long entity_id;

    /**
     * video对应的顺序
     */
    private int order;

    /**
     * video对应的描述
     */
    private String desc;
    /**
     * 第几个分集
     */
    private int sequenceNum;
    /**
     * 该选集是否为预告类型
     */
    private boolean isPreview = false;

    /**
     * Marks the entry as a title row rather than a playable episode.
     */
    private boolean isTitle;

    /**
     * Position within the list, set through the constructor or setIndex.
     */
    private int index;
    /**
     * Whether this entry is the one currently playing.
     */
    private boolean isPlay;

    /**
     * Fields stay at their defaults: is_free true, isPreview false, numbers zero and strings null.
     */
    public EpisodeModel() {}

    /**
     * Builds a list row from its position, playing state and title flag only. entity_id stays 0
     * and desc stays null.
     */
    public EpisodeModel(int index, boolean isPlay, boolean isTitle) {
        this.index = index;
        this.isPlay = isPlay;
        this.isTitle = isTitle;
    }

    public int getSequenceNum() {
        return sequenceNum;
    }

    public void setSequenceNum(int sequenceNum) {
        this.sequenceNum = sequenceNum;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public String getAvailable_status() {
        return available_status;
    }

    public void setAvailable_status(String available_status) {
        this.available_status = available_status;
    }

    /**
     * The getter names keep the field's underscore spelling, for example isIs_free for is_free.
     */
    public boolean isIs_free() {
        return is_free;
    }

    public void setIs_free(boolean is_free) {
        this.is_free = is_free;
    }

    public long getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(long entity_id) {
        this.entity_id = entity_id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
