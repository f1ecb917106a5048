package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * 设置零钱支付密码
 */
public class WPlusSetPwdModel extends PayBaseModel {

    // 状态码
    public String code = "";

    // 返回提示信息
    public String msg = "";

}
