/*
 * One selectable upgrade option from a selectMonthes entry. The parser derives dayName and
 * priceStr from dayAmount and price.
 */
package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * 补差支付的可选择的商品
 */
public class UpdateProduct extends PayBaseModel
{

    // 商品天数
    public int dayAmount;
    // 价格（显示）
    public int price;
    //  商品天数（显示名称）
    public String name;
    // 商品天数名称
    public String dayName;
    // 商品的价格（总），自动拼上了货币符号
    public String priceStr;
    // 是否选中
    public boolean selected = false;
    // 气泡可能存在也可能不存在，外部需要考虑有值或者没有值
    public String bubble;
    /**
     * Set only on the first entry, from the amountListAllDaysBubble text.
     */
    public String dialogBubble;
    // 是否是全部补差升级
    public boolean isAllUpgrade = false;
}
