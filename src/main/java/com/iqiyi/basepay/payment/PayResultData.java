/*
 * Models a payment result: status, membership and item details, price figures, display lists and
 * an optional list of VipGift entries parsed from JSON. payResultStatus is private behind a getter
 * and setter, while the other fields are public and set directly. VipGift builds each gift from a
 * JSON object and orders, compares and hashes gifts by unit and amount only.
 */
package com.iqiyi.basepay.payment;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.vipcashier.model.Location;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.utils.PayUnitUtils;
import org.velreren.basecore.utils.StringUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付结果确认
 */
public class PayResultData extends PayBaseModel implements java.io.Serializable{

    public static class VipGift implements Serializable, Comparable<VipGift>
    {
        private static final long serialVersionUID = 1L;
        private String name = "";
        private String amount = "";
        private String unit = "";

        public VipGift(@NonNull JSONObject jsonObj)
        {
            // optString with a "" fallback keeps all three fields non-null, which compareTo,
            // equals and hashCode rely on.
            name = jsonObj.optString("name", "");
            amount = jsonObj.optString("amount", "");
            unit = jsonObj.optString("unit", "");
        }

        public boolean isValid()
        {
            return !StringUtils.isEmpty(name);
        }

        /**
         * Unit text is added only after a non-empty amount: name "A", amount "3" and an empty unit
         * give "A3", while an empty amount gives just "A".
         */
        public String toDisplayString(Context pContext)
        {
            String temp = name;
            if (!StringUtils.isEmpty(amount))
            {
                temp += amount;

                if (!StringUtils.isEmpty(unit))
                {
                    temp += PayUnitUtils.getUnitText(pContext, unit);
                }
            }
            return temp;
        }

        @Override
        public int compareTo(@NonNull VipGift pEntry)
        {
            int ret = 0;
            // Order is descending and by string, not by number. Units are compared first, then
            // amounts, so amount "9" sorts before "10" because '9' is greater than '1'.
            if (!unit.equals(pEntry.unit))
            {
                ret = pEntry.unit.compareTo(unit);
            }
            else
            {
                ret = pEntry.amount.compareTo(amount);
            }
            return ret;
        }

        @Override
        public boolean equals(Object pObject)
        {
            if (!(pObject instanceof VipGift))
            {
                return false;
            }

            VipGift tempEntry = (VipGift) pObject;
            // name is ignored, so two gifts with the same unit and amount are equal even with
            // different names, which matches compareTo returning 0.
            return unit.equals(tempEntry.unit) && amount.equals(tempEntry.amount);
        }

        @Override
        public int hashCode()
        {
            return (unit + amount).hashCode();
        }
    }

    public String code;// 状态码
    public String message;// 信息

    /**
     * Starts at -1 until setPayResultStatus is called.
     */
    private int payResultStatus = -1;

    public int getPayResultStatus()
    {
        return payResultStatus;
    }

    public void setPayResultStatus(int pPayResultStatus)
    {
        payResultStatus = pPayResultStatus;
    }

    /**
     * 会员类型
     */
    public String vipType = "";

    /**
     * 会员名称
     */
    public String name = "";

    /**
     * 会员期限费用
     */
    public String amount = "";

    /**
     * 到期时间
     */
    public String deadline = "";

    /**
     * 首页标题
     */
    public Location titleOne;

    /**
     * 二级标题
     */
    public Location titleTwo;

    /**
     * 三级标题信息
     */
    public List<Location> titleThreeList;

    /**
     * 前页展示列表
     */
    public List<ResultLocation> firstResultList;
    /**
     * 后页展示列表
     */
    public List<ResultLocation> secResultList;

    public String pid = "";
    public String unit = "";// 月或券数

    public String orderCode = "";// 订单号

    public String orderId = "";

    /**
     * 原价,单位:分
     */
    public int originalPrice;

    /**
     * 作品名字
     */
    public String vodName;

    /**
     * 作品截止时间
     */
    public String vodDeadline;

    /**
     * 作品价格
     */
    public int vodPrice;

    /**
     * 支付方式
     */
    public String payType;

    public int fee = 0; //应付金额
    public String monetaryUnit = "";//货币单位
    public String prompts = "";//提示语
    /**
     * Stays null until a list is assigned, so callers must check it before iterating.
     */
    public ArrayList<VipGift> gifts = null;

    // 红包
    public WXHBData wxhbData = null;

}
