/*
 * Plain holder for one content provider's identity, icon, descriptions and type flags in comic
 * details.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

public class ComicDetailCP {
    public String cpId;
    public String icon;
    public String name;
    public String cpName;

    public String uid;
    public int userComicType;
    public String selfDesc;
    public String actionDesc;
    public String talentDesc;
    public boolean hasAction;
}
