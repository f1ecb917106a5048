/*
 * Carries the state of a card-number check through binding: owner identity, bank and card type,
 * protocol links, order and wallet-password state, fee, promotion data, and whether CVV or expiry
 * must be entered.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;
import com.velreren.financesdk.forpay.bankcard.models.FBankProtocolModel;

import java.util.ArrayList;

public class WVerifyBankCardNumModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    //用户UID
    public String uid = "";
    //用户身份证
    public String id_card = "";
    //用户姓名
    public String user_name = "";
    //银行编码
    public String bank_code = "";
    //银行名
    public String bank_name = "";
    //卡类型
    public String card_type = "";
    //是否已开通快捷支付
    public String is_contract = "0";
    //本行支付协议地址
    public String bank_protocol_url = "";
    //本行支付协议名称
    public String bank_protocol_name = "";
    //附加支付协议地址
    public String addition_protocol_url = "";
    //附加支付协议名称
    public String addition_protocol_name = "";

    //订单号
    public String order_code = "";
    //是否设置钱包密码
    public String is_wallet_pwd_set = "";
    //协议地址
    private String agreement_url = "";
    //原始数据
    private String jsonData = "";

    //是否显示身份证号
    public boolean isShowIdCardNum;

    /**
     * subject, telphoneNum and accessToken have no initializer and stay null until assigned,
     * unlike the string fields that start empty.
     */
    public String subject;
    /**
     * fee is an int starting at 0, while the pay model keeps its fee as a string.
     */
    public int fee = 0;

    public String telphoneNum;
    //来源页面标识
    public String fromSwitchPage = "";
    //银行卡类型名字
    public String card_type_string = "";


    public boolean hasBindTel;

    //是否显示优惠提示
    public boolean isShowPromotionNotice;
    /**
     * noticeList has no initializer, so it reads as null until a list is assigned.
     */
    public ArrayList<String> noticeList;
    //优惠金额
    public int off_price;
    //是否有优惠
    public boolean has_off;
    //是否有赠品
    public boolean has_gift;
    //赠品名称
    public String gift_msg;
    //银行卡号
    public String card_num_last = "";
    /**
     * bank_num starts as an empty string, like card_num_last above it.
     */
    public String bank_num = "";

    /**
     * needCvv and needExpireTime both start as false until assigned.
     */
    public boolean needCvv;
    public boolean needExpireTime;

    public String accessToken;
    //绑卡协议（标题与协议列表）
    public FBankProtocolModel protocol;


}
