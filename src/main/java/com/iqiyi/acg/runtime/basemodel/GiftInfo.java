/*
 * Serializable holder for a reading gift offer: titles, pictures, a type string, a day number, and
 * the remaining time both as a long and as display text.
 */
package com.iqiyi.acg.runtime.basemodel;

import java.io.Serializable;

public class GiftInfo implements Serializable {
    public static String TYPE_NEW_USER_GIFT = "new_user_n_gift";  // 新人阅读礼
    public static String TYPE_OLD_USER_GIFT = "old_user_n_gift";  // 老人阅读礼

    public String topTitle;
    public String readingTitle;
    /**
     * "new_user_n_gift" : 新人阅读礼
     * "old_user_n_gift" : 老人阅读礼
     */
    public String type;

    public String readingComponentPic;
    public String readingBannerPic;
    /**
     * 剩余的时间
     */
    public long leftTimeInMillion;
    public int todayNo;
    /**
     * 剩余时间text
     */
    public String leftTimeDesc;

    @Override
    public String toString() {
        // Prints only leftTimeDesc, topTitle and todayNo, so the log text leaves out the pictures,
        // the type and the raw remaining time.
        return "GiftInfo{" +
                "leftTimeDesc='" + leftTimeDesc + '\'' +
                ", topTitle='" + topTitle + '\'' +
                ", todayNo=" + todayNo +
                '}';
    }
}
