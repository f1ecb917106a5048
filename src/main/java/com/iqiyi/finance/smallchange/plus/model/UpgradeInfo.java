/*
 * Holds identity and card data for the real-name upgrade screen as public fields with no logic;
 * code and msg carry the server result, and the other fields feed labels, hints and the back
 * button.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.List;

/**
 * 用户认证信息
 */
public class UpgradeInfo extends PayBaseModel {
    public String code = "";
    public String msg = "";

    public String title;
    public List<CardData> cards;
    /**
     * Protocol key and value pairs are kept as a list in server order rather than a map, so
     * duplicate keys can both stay.
     */
    public List<ProtocolEntry> protocolMap;
    public String idName = "";
    /**
     * 证件号码
     */
    public String idNo = "";
    /**
     * 用户协议提示
     */
    public String content = "";
    /**
     * 姓名提示
     */
    public String nameComment = "";
    /**
     * 手机号码提示
     */
    public String mobileComment;
    /**
     * 支持银行提示
     */
    public String supportBankComment = "";

    /**
     * 是否设置过支付密码
     */
    public String isSetPwd;
    /**
     * 返回上一画面的按钮图标
     */
    public String goBackIcon;
    /**
     * 返回上一画面的按钮说明
     */
    public String goBackComment;

    public String reg_mobile;

    public static class ProtocolEntry {
        public String key;
        public String value;
    }
}
