/*
 * Public-field model for the open-account step; is_window_fold and is_wipe_input hold flags as
 * strings, whereas checked and returnTarget are ints, so callers compare them differently.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * @description 零钱升级实名
 */
public class WPlusOpenAccountModel extends PayBaseModel {
    public String title;
    public String is_window_fold;
    public String is_wipe_input; //是否擦去用户输入的内容
    public String icon;
    public String description;//说明到账时间字样
    public String checkbox;//用户协议
    public String code;
    public String msg;

    public int returnTarget;

    public String isSetPwd;

    /**
     * 是否勾选用户协议
     */
    public int checked;
}
