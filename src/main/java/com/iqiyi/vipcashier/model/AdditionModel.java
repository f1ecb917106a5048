/*
 * Holds display data for an add-on offer, plus one static flag that is shared by every instance in
 * the process.
 */
package com.iqiyi.vipcashier.model;

public class AdditionModel {

    public String title;
    public String subtitle;
    public String iconUrl;
    public String buttonText;
    public String url;
    public boolean isDefault;

    //优惠已弹出过
    public static boolean hasShownTips;

    public String text;
    public String text2;
    public String text3;
    public String code;
    public boolean show;
}
