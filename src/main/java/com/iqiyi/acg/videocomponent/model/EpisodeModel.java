/*
 * Holds one episode entry as plain fields with accessors, plus helpers that turn its optional
 * publish date into text. The year text from getYear is the key VideoDetailBean.getEpisodesMap
 * groups by, and that method also writes sequenceNum. is_free starts true and isPreview starts
 * false; all other fields keep Java defaults until set.
 */
package com.iqiyi.acg.videocomponent.model;

public class EpisodeModel {
    public static final int EPISODE_GROUP_TYPE = -999;

    private String sub_title;
    private String desc;
    private boolean isTitle;   //是否是大标题 年份
    private boolean isPreview = false;
    private boolean isPlay;
    private boolean is_free = true;  //是否免费
    private int index; //当前位置，item第几个
    private int sequenceNum; //在当前分组中的位置
    private String image_url;
    private int order; //序号
    private String available_status;
    private long entity_id;
    private GlobalPublishDate global_publish_date;

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public EpisodeModel() {
    }

    /**
     * Sets only index, play and title state; the remaining fields keep their initial values, such
     * as is_free true and a null publish date.
     */
    public EpisodeModel(int index, boolean isPlay, boolean isTitle) {
        this.index = index;
        this.isPlay = isPlay;
        this.isTitle = isTitle;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Written by VideoDetailBean.getEpisodesMap as the zero-based position inside the episode's
     * year group, and 0 until that runs.
     */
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

    public GlobalPublishDate getGlobal_publish_date() {
        return global_publish_date;
    }

    public void setGlobal_publish_date(GlobalPublishDate global_publish_date) {
        this.global_publish_date = global_publish_date;
    }

    public String getAvailable_status() {
        return available_status;
    }

    public void setAvailable_status(String available_status) {
        this.available_status = available_status;
    }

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

    /**
     * Returns an empty string when no date is set, and getEpisodesMap skips such episodes; a date
     * whose year is 0 still yields "0" and is grouped.
     */
    public String getYear() {
        return global_publish_date != null ? String.valueOf(global_publish_date.year) : "";
    }

    /**
     * The year is printed unpadded, while month and day are padded to two digits; for example,
     * year 5, month 3 and day 7 give "5-03-07". Without a date it returns an empty string.
     */
    public String getDate() {
        return global_publish_date != null
                ? String.format("%d-%02d-%02d", global_publish_date.year,
                global_publish_date.month, global_publish_date.day) : "";
    }

    /**
     * Public mutable fields with no range checks; a month or day above 99 simply prints wider than
     * two digits.
     */
    public static class GlobalPublishDate {
        public  int year;
        public  int month;
        public  int day;
    }

}
