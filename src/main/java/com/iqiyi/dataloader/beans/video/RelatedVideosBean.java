/*
 * Holds one related-video entry; six fields are public with no accessors, and the rest are private
 * behind getters and setters.
 */
package com.iqiyi.dataloader.beans.video;

public class RelatedVideosBean {

    public String tag;
    /**
     * Stored as a long, like anime_id and last_episode, so values past the int range fit.
     */
    public long total;
    public long anime_id;
    public String title;
    public boolean is_finish;
    public long last_episode;

    private String desc;
    private int duration;
    private String entity_id;
    /**
     * Exposed as getImageUrl and setImageUrl; field-based mappers such as Gson match the field
     * name image_url, not the accessor names.
     */
    private String image_url;
    /**
     * False unless set; only the setter changes it.
     */
    private boolean isFlowerPiecePlaying;
    /**
     * Same naming split as image_url: the accessors are getTagImageUrl and setTagImageUrl.
     */
    private String tag_image_url;

    public String getDesc() {
        return desc;
    }

    public int getDuration() {
        return duration;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public String getImageUrl() {
        return image_url;
    }

    public boolean isFlowerPiecePlaying() {
        return isFlowerPiecePlaying;
    }

    public String getTagImageUrl() {
        return tag_image_url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public void setFlowerPiecePlaying(boolean flowerPiecePlaying) {
        isFlowerPiecePlaying = flowerPiecePlaying;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public void setTagImageUrl(String tag_image_url) {
        this.tag_image_url = tag_image_url;
    }
}
