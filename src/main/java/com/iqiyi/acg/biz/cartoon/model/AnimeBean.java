package com.iqiyi.acg.biz.cartoon.model;

/**
 * One entry of AnimeListBean.DataBean.animeCards.
 */
public class AnimeBean {


    public long animeId;
    public String title;

    public String image_url;
    public String tag;

    public String prompt_desc;
    public String image_tag;
    public String update_title;
    public long play_count;
    /** Whether the animation plays in portrait (the classify page opens the player with it). */
    public boolean video_vertical;
}
