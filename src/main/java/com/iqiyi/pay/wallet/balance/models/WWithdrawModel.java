/*
 * Holds withdraw settings from WWithdrawParser: balance, the minimum, maximum and daily remaining
 * amounts as ints, the tip, allow_all as a string, the password flag and the bound cards.
 */
package com.iqiyi.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;

import java.util.ArrayList;
import java.util.List;

public class WWithdrawModel extends PayBaseModel {
    public String code = "";//response code
    public String message = "";//response message
    public int balance = 0;//用户的余额
    public String tip = "";//提现说明
    public int min_val = 0;//允许提现的最小额度(单位:分)
    public int max_val = 0;//允许提现的最大额度(单位:分)当则此字段值为-1时,则表示可以全部提现
    public int day_rest_val = 0;//用户当天还能提现的剩余额度
    public String allow_all = "";//是否允许全部提现：true。允许全部提现；false：不允许全部提现（没有银行卡，直接提示）
    public boolean isSetPayPwd;//是否设置支付密码
    /**
     * WWithdrawParser does not set this field, so it stays null after parsing.
     */
    public String cardId;//用户指定的默认的银行卡
    public List<WBankCardModel> cards = new ArrayList<WBankCardModel>();//用户绑定的银行卡列表
}
