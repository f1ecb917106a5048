/*
 * Holds a new user right with its test fields, picture, click flag and gift data, and is
 * Serializable.
 */
package com.iqiyi.dataloader.beans.task;

import com.iqiyi.acg.runtime.basemodel.GiftInfo;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;

import java.io.Serializable;
import java.util.List;

public class NewUserRightBean implements Serializable {
    public String right;
    public String abtest;
    public String pic;
    public int clickDisable;
    public String abGroup;
    public GiftInfo giftInfo;
    public List<GiftListBean> giftList;

    @Override
    public String toString() {
        // Builds the text from every field except giftList, quoting the string fields. giftInfo is
        // printed through its own toString, or as null when it is unset.
        return "NewUserRightBean{" +
                "right='" + right + '\'' +
                ", abtest='" + abtest + '\'' +
                ", pic='" + pic + '\'' +
                ", clickDisable=" + clickDisable +
                ", abGroup='" + abGroup + '\'' +
                ", giftInfo=" + giftInfo +
                '}';
    }
}
