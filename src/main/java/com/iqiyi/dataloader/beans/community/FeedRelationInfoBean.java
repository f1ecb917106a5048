/*
 * Public-field bean for a comic or animation work attached to a feed post, holding its id, cover,
 * title, description, type and tags.
 */
package com.iqiyi.dataloader.beans.community;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class FeedRelationInfoBean extends AcgSerializeBean implements Serializable{

    /**
     * Pinned so that Java-serialized instances stay readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -8581063261132736646L;

    public static final int TYPE_ICON_COMIC = 1;
    public static final int TYPE_ICON_ANIM = 2;

    public static final String PINGBACK_FORWARD_COMIC_WORKS = "forward_comic_works";
    public static final String PINGBACK_FORWARD_ANIME = "forward_anime";

    /**
     * 漫画id
     */
    public String workId;

    /**
     * Gson fills cover from either a "cover" or a "coverImage" key and writes it back as "cover".
     */
    @SerializedName(value = "cover",
            alternate = { "coverImage" })
    public String cover;

    public String title;
    public String desc;
    public int type;//1: 展示漫画数据（标签，标题，简介，icon），2.展示动画数据（标签，标题）
    public String tags;
}
