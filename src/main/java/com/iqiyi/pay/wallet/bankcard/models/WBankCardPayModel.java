package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * jsonData keeps the whole response. Order fields are filled only for code A00000, and SMS fields
 * only for RISK00001.
 */
public class WBankCardPayModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    //订单号
    public String order_code = "";
    //订单创建时间 字符串格式
    public String create_time = "";
    //支付结果
    public String order_status = "";
    //支付金额
    public String fee = "";

    //用户UID
    public String uid = "";
    //支付类型
    public String pay_type = "";
    //商品名字
    public String subject = "";
    //支付渠道商
    public String partner = "";
    //手机号
    public String mobile = "";
    //订单序列号
    public String partner_order_no = "";
    //附加参数
    public String extra_common_param = "";
    //业务Id
    public String service_id = "";
    //参数P
    public String pid = "";
    //需要数字验证码的key
    public String sms_key = "";
    //验证码长度
    public String sms_code_length = "";
    //验证码模板
    public String sms_template = "";
    //完整的响应原始数据
    public String jsonData;

}
