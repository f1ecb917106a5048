/*
 * Plain holder for one author's identity, icon, descriptions and type flags in comic details.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

public class ComicDetailAuthor {
    public String authorId;
    public String icon;
    public String name;
    public String authorName;

    public String uid;
    public int userComicType;
    public String selfDesc;
    public String actionDesc;
    public String talentDesc;
    public boolean hasAction;
}
