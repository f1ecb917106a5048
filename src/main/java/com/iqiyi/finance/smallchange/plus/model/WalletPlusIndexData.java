/*
 * Public-field model for the wallet index page with no logic of its own; code and msg carry the
 * server result, and the URL fields point each page entry at its target. The four STATUS constants
 * are strings of the same kind as status, so they must be compared with equals rather than ==.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * 数据实体
 */

public class WalletPlusIndexData extends PayBaseModel {
    public static final String STATUS_QYGOLD = "0";
    public static final String STATUS_WALLET = "1";
    public static final String STATUS_UPPING = "2";
    public static final String STATUS_DOWNING = "3";

    /**
     * 服务端 error code
     */
    public String code;
    /**
     * 服务端 error message
     */
    public String msg;

    public boolean isSetPwd;
    public String buttonVal;
    public String buttonComment;

    /**
     * @desc 介绍
     */
    public WalletInfoModel walletInfo;
    public QiyiWalletInfoModel qiyiWalletInfo;
    /**
     * @desc 零钱币余额
     */
    public long balance;

    /**
     * @desc 0：我的爱奇艺币（QiyiGold），1：我的零钱（walletPlus）
     */
    public String status;  //0：我的爱奇艺币（QiyiGold），1：我的零钱（walletPlus）
    public String isNeedConfirmCert;//升级时需要重新确认身份信息

    public String balanceRecordUrl;//余额记录
    public String walletDetailUrl;//交易详情
    public String introduceUrl;//产品介绍Url
    public String title;
    public String profitRecordUrl;//收益记录
    public String qiyiWalletAccountUrl;//爱奇艺钱包账户卡包
}
