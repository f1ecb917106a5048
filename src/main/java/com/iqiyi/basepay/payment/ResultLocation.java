/*
 * Extends Location with strings for a result-page entry's button, marketing text, subheading,
 * phone and related flags. None of them has an initializer, so each stays null until assigned.
 */
package com.iqiyi.basepay.payment;

import com.iqiyi.vipcashier.model.Location;

/**
 * 结果页请求内容
 */
public class ResultLocation extends Location
{
    public String fc;

    public String pingBack;

    /**
     * 按钮文字描述
     */
    public String buttonText;

    /**
     * 按钮样式
     */
    public String buttonStyle;

    /**
     * 营销语
     */
    public String marketingText;

    /**
     * 副标题
     */
    public String subheading;

    public String urlType;

    public String vipType;

    public String phone;

    public String needPhone;
}
