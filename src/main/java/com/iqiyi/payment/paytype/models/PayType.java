/*
 * Serializable model of one payment method in a cashier list: display text, payment and agreement
 * URLs, password-free options, balances and activity flags, held in public fields. It sorts by the
 * sort field through ISortableData.sortKey. A viewtype of 2 marks the synthetic "more" entry that
 * EasyCashierInfoParser appends after hidden pay types.
 */
package com.iqiyi.payment.paytype.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.io.Serializable;

public class PayType implements PayBaseModel.ISortableData, Serializable {
    /**
     * 支付url
     */
    public String payUrl = "";
    /**
     * 扫码支付url
     */
    public String scanPayUrl = "";
    /**
     * 固定支付url
     */
    public String fixedPayUrl = "";
    /**
     * 排序
     */
    public int sort = 0;
    /**
     * 支付方式
     */
    public String payType = "";
    /**
     * 名称
     */
    public String name = "";
    /**
     * 推广语
     */
    public String promotion = "";
    /**
     * 是否推荐
     */
    public String recommend = "";
    /**
     * 副标题
     */
    public String exPromotion = "";
    /**
     * 手续费
     */
    public int minusFee = 0;
    /**
     * 代扣协议名称
     */
    public String dutAgreementName = "";
    /**
     * 代扣协议url
     */
    public String dutAgreementUrl = "";
    /**
     * 代扣提示
     */
    public String dutTips = "";
    /**
     * 是否隐藏
     */
    public String is_hide = "";
    /**
     * 分组id
     */
    public String groupId = "";
    /**
     * 账户是否余额不足
     */
    public boolean lackOfBanlance = false;
    /**
     * 货币换算比例
     */
    public double exchargeRatio = 1;
    /**
     * 快捷支付卡id
     */
    public String cardId = "";
    /**
     * 营销码
     */
    public String marketingCode;
    /**
     * 行动码
     */
    public String actCode;
    /**
     * 展示的icon
     */
    public String iconUrl = "";
    /**
     * Both password-free flags default to false; passwordFreeOpenTips refers back to
     * pwd_free_supported.
     */
    public boolean pwd_free_supported;
    public boolean passwordFreeOpened;
    /**
     * @see #pwd_free_supported
     */
    public String passwordFreeOpenTips;
    public String extend_params = "";

    public String giftMsg = "";
    /**
     * Boxed but starting at 0, unlike balance and acctLimit below.
     */
    public Long offPrice = 0L;
    /**
     * 1 普通支付方式，2 更多
     */
    public int viewtype = 1;
    /**
     * 支付账号
     */
    public String account_id = "";
    /**
     * 支付订单
     */
    public String order_code = "";
    /*
     *支付渠道
     */
    public String channel_code = "";
    /**
     * 小额免密支付提示
     */
    public String pwd_free_pay_warning = "";
    /**
     * @see #pwd_free_pay_warning
     */
    public String pwd_free_pay_left_btn = "";
    /**
     * @see #pwd_free_pay_warning
     */
    public String pwd_free_pay_right_btn = "";
    public String qrcode_promotion = "";
    public String qrcode_supportype = "";
    /**
     * 余额
     */
    public Long balance;
    /**
     * Like balance, this stays null until set, so unboxing it unchecked throws
     * NullPointerException.
     */
    public Long acctLimit;
    /**
     * 支付方式是否参与某个活动
     */
    public boolean hasOff;
    /**
     * Defaults to false, as does hasOff.
     */
    public boolean hasGift;

    /**
     * Every String field with an initializer starts empty; marketingCode, actCode and
     * passwordFreeOpenTips start null.
     */
    public PayType() {
    }

    /**
     * Lower sort values order first in ascending sorts; equal values get no tie-break here.
     */
    @Override
    public int sortKey() {
        return sort;
    }
}
