/*
 * Plain holder for one content provider on a comic's detail, mirroring the author holder field for
 * field.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.comic;

public class ComicDetailCP {
    public String cpId;
    public String uid;
    public String name;
    public String cpName;
    public String icon;
    public int userComicType;// -1：未认证；0-V；1-个人黄V；2-企业蓝V；3-达人
    public boolean hasAction;
    public String actionDesc;
    public String talentDesc;
    public String selfDesc;
}
