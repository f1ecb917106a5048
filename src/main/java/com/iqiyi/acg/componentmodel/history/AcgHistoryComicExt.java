/*
 * Serializable holder for the extra details of a history entry. One constructor fills the comic
 * text fields and the other fills the three video fields. Whatever a constructor does not set
 * keeps its initializer: the text fields start as empty strings, tv_program as 4 and
 * video_vertical as false, while duration stays null either way.
 */
package com.iqiyi.acg.componentmodel.history;

import java.io.Serializable;

public class AcgHistoryComicExt implements Serializable {
    public String cover = "";
    public String duration;
    public String brief = "";
    public String comicId = "";
    public String circleId = "";
    public String title = "";
    public String comicTags = "";
    public String comicMark = "";
    public String authors = "";
    public int tv_program = 4;
    public String sub_title = "";
    public boolean video_vertical = false;

    public AcgHistoryComicExt(String cover, String brief, String comicId, String circleId, String title, String comicTags,
                              String comicMark, String authors) {
        this.cover = cover;
        this.brief = brief;
        this.comicId = comicId;
        this.circleId = circleId;
        this.title = title;
        this.comicTags = comicTags;
        this.comicMark = comicMark;
        this.authors = authors;
    }

    public AcgHistoryComicExt(int tv_program, String sub_title, boolean video_vertical) {
        this.tv_program = tv_program;
        this.sub_title = sub_title;
        this.video_vertical = video_vertical;
    }
}
