/*
 * Serializable extra data for a collected item, holding either comic details or short-video
 * details. Each constructor fills only its own group of fields and leaves the rest at their
 * defaults: empty strings, tv_program 4 and video_vertical false.
 */
package com.iqiyi.acg.componentmodel.collection;

import java.io.Serializable;

public class AcgCollectionComicExt implements Serializable {
    /**
     * ----漫画拓展
     */
    public String cover = "";
    public String brief = "";
    public String comicId = "";
    public String circleId = "";
    public String title = "";
    public String comicTags = "";
    public String comicMark = "";
    public String authors = "";
    /**
     * ----短视频拓展
     */
    public int tv_program = 4;
    public String sub_title = "";
    public boolean video_vertical = false;//是否是竖版短视频

    /**
     * 带漫画信息
     */
    public AcgCollectionComicExt(String cover, String brief, String comicId, String circleId, String title, String comicTags, String comicMark, String authors) {
        this.cover = cover;
        this.brief = brief;
        this.comicId = comicId;
        this.circleId = circleId;
        this.title = title;
        this.comicTags = comicTags;
        this.comicMark = comicMark;
        this.authors = authors;
    }

    /**
     * 带短视频信息
     */
    public AcgCollectionComicExt(int tv_program, String sub_title, boolean video_vertical) {
        this.tv_program = tv_program;
        this.sub_title = sub_title;
        this.video_vertical = video_vertical;
    }

    /**
     * Only brief is set; the other strings stay empty and tv_program stays 4.
     */
    public AcgCollectionComicExt(String brief) {
        this.brief = brief;
    }


    /**
     * Sets authors and title only; the other strings stay empty.
     */
    public AcgCollectionComicExt(String authors, String title) {
        this.authors = authors;
        this.title = title;
    }
}
