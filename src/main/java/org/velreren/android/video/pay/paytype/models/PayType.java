package org.velreren.android.video.pay.paytype.models;

import java.io.Serializable;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class PayType implements Serializable, PayBaseModel.ISortableData {

    public int sort = 0;//排序
    public String payType = "";//类型
    public String name = "";//名称
    public String promotion = "";//文案
    /**0:非推荐；1：推荐*/
    public String recommend = "";//是否推荐
    public String exPromotion = "";//推荐文案
    public boolean supportPurchase = true;//是否支持连续包月
    public int needPayFee = -1;//需要支付的钱
    public int privilege = -1;//-1非会员 0续费非连续 1普通会员 2连续包月
    /**
     * Only the exact string "0" keeps this type in the expanded group. The empty default and any
     * other value fold it.
     */
    public String is_hide = "";//是否隐藏 (0 不隐藏，1 折叠起来)
    public String groupId = "";//分组id

	public double exchargeRatio = 1.00;//兑换比例
	public String wallet_balance = "";//可用余额
    public boolean hasOff;//是否支持优惠
    public boolean hasGift;// 是否赠送
    public String cardId = "";//银行卡卡号
    public String iconUrl = "";//图标网址
    public String giftMsg = "";//赠送信息
    public Long offPrice = 0L;//优惠价
    /**
     * PayBaseModel.sort orders each group by this key. It defaults to 0.
     */
    @Override
    public int sortKey() {
        return sort;
    }
}
