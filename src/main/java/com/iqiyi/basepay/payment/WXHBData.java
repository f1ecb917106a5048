/*
 * Holds the red-envelope share texts, icon, links, background and button label as strings that
 * start empty rather than null.
 */
package com.iqiyi.basepay.payment;

import java.io.Serializable;

/**
 * 红包文案字段
 */
public class WXHBData implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored or passed instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    // 自动分享领取1个微信红包引导,红包标题
    public String redShareTitle = "";
    // 自动分享领取1个微信红包引导,红包描述
    public String redShareDesc = "";
    // 自动分享领取1个微信红包引导,红包icon
    public String redShareIcon = "";
    // 自动分享领取1个微信红包引导,红包分享链接
    public String redShareUrl = "";
    // 红包分享内容，红包标题
    public String redTitle = "";
    // 红包分享内容，红包描述
    public String redDecs = "";
    // 红包背景图片地址
    public String redBgUrl = "";
    // 相专按钮
    public String redBtn = "";

}
