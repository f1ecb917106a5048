/*
 * Coupon model parsed from JSON, either through the JSON constructor or by calling parse on a
 * default instance. parse routes each key through its setter, so suitableAmount and conditionDes
 * lose one leading asterisk. It builds mSkuList from supportSkuList when that array has items. The
 * status checks build on each other: isRealCoupon needs fee and key, isUsable also needs mSkuList,
 * and isSelectable also needs STATUS_NORMAL.
 */
package com.iqiyi.vipcashier.model;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.psdk.base.utils.StringUtils2;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：会员优惠券
 */
public class VipCouponInfo extends PayBaseModel implements Serializable
{
    public int status;

    public String batchNo = "";
    public String startTime = "";
    public String fee = "";
    public int realFee = 0;
    /**
     * Boxed, so setDeadlineTime can store null here.
     */
    public Long deadlineTime = 0L;
    public String name = "";
    public String suitableAmount = "";
    public String deadline = "";
    public String conditionDes = "";
    public String key = "";
    public String remind = "";
    /**
     * Stays null when supportSkuList is absent or empty, which makes isUsable false. A later parse
     * whose array has no items keeps the previous list rather than clearing it.
     */
    public ArrayList<SkuItem> mSkuList = null;

    public boolean isSelectable()
    {
        boolean usable = isUsable();

        return usable && status == STATUS_NORMAL;
    }

    public boolean isRealCoupon()
    {
        // Tests the fee string rather than realFee, so realFee plays no part in this check.
        return !StringUtils2.isEmpty(fee) && !StringUtils2.isEmpty(key);
    }

    public boolean isUsable()
    {
        return isRealCoupon() && mSkuList != null;
    }

    public VipCouponInfo parse(@NonNull JSONObject jsonObject)
    {
        setBatchNo(readString(jsonObject,"batchNo",""));
        setStartTime(readString(jsonObject,"startTime",""));
        setFee(readString(jsonObject,"fee",""));
        setRealFee(readInt(jsonObject,"realFee",0));
        setDeadlineTime(readLong(jsonObject,"deadlineTs",0L));
        setName(readString(jsonObject,"name",""));
        setSuitableAmount(readString(jsonObject,"suitableAmount",""));
        setDeadline(readString(jsonObject,"deadline",""));
        setConditionDes(readString(jsonObject,"conditionDes",""));
        setKey(readString(jsonObject,"key",""));
        setRemind(readString(jsonObject,"remind",""));
        // The fallback 1 equals STATUS_NORMAL, so a coupon without a status key can still be
        // selectable.
        setStatus(readInt(jsonObject,"status",1));
        /*指定可用的sku列表,字典列表: 键名称解释:pid:内容pid,skuId:内容skuId,amount:数量payAutoRenew:该spu是否必开自动续费,可选
         * */
        JSONArray mSkusArray = readArr(jsonObject, "supportSkuList");
        // A new list replaces any earlier one only when the array has at least one element.
        if(mSkusArray!=null && mSkusArray.length()>0){
            mSkuList = new ArrayList<>();
            for (int i=0;i<mSkusArray.length();i++){
                // Each element becomes one SkuItem, added in array order.
                JSONObject itemObj = readObj(mSkusArray,i);
                SkuItem item = new SkuItem(itemObj);
                mSkuList.add(item);
            }
        }
        return this;
    }

    public double getFeeValue()
    {
        // Converts realFee, not the fee string; for example, realFee 500 gives 500.0 whatever
        // fee's text is.
        return Double.valueOf(realFee);
    }

    /**
     * Returns "" for input that StringUtils2.isEmpty accepts, and otherwise drops only one leading
     * asterisk. For example, "**abc" becomes "*abc" and "abc" is unchanged.
     */
    private static String trimStar(String str)
    {
        if (StringUtils2.isEmpty(str))
        {
            return "";
        }

        return str.startsWith("*")
                ? str.substring(1) : str;
    }

    /**
     * Leaves every field at its initializer, so status is 0, STATUS_INACTIVE, fee is empty, and
     * none of the checks pass.
     */
    public VipCouponInfo()
    {
    }

    public VipCouponInfo(@NonNull JSONObject jsonObj)
    {
        parse(jsonObj);
    }

    /**
     * this coupon status is frozen.
     */
    public boolean isFrozen()
    {
        return status == STATUS_FROZEN;
    }

    /**
     * No range check is made, so values outside the status codes below are stored as they are.
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setBatchNo(String no)
    {
        this.batchNo = no;
    }

    public void setFee(String fee)
    {
        this.fee = fee;
    }

    public void setRealFee(int fee)
    {
        this.realFee = fee;
    }

    public void setDeadline(String days)
    {
        this.deadline = days;
    }

    public void setConditionDes(String conditionDes)
    {
        this.conditionDes = trimStar(conditionDes);
    }

    public void setSuitableAmount(String suitableAmount)
    {
        this.suitableAmount = trimStar(suitableAmount);
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setRemind(String remind)
    {
        this.remind = remind;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public void setDeadlineTime(Long dateline)
    {
        this.deadlineTime = dateline;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public static class SkuItem
    {
        public SkuItem(@NonNull JSONObject jsonObject)
        {
            parseSku(jsonObject);
        }

        public SkuItem parseSku(@NonNull JSONObject jsonObject)
        {
            // A null object skips the reads and still returns this.
            if(jsonObject!=null){
                jsonObject.optInt("amount",0);
                jsonObject.optInt("payAutoRenew",0);
                jsonObject.optString("pid","");
                jsonObject.optString("skuId","");
            }
            return this;
        }
    }


    /**
     * 优惠券状态
     */
    public static final int STATUS_INACTIVE     = 0x00; // 无效状态
    /**
     * Only STATUS_NORMAL lets isSelectable pass, and only STATUS_FROZEN makes isFrozen true.
     */
    public static final int STATUS_NORMAL       = 0x01; // 正常可用，未使用
    public static final int STATUS_FROZEN       = 0x02; // 居冻结状态
    public static final int STATUS_USED         = 0x03; // 居使用状态
    public static final int STATUS_LOCKED       = 0x04; // 居锁定状态
    public static final int STATUS_DESTROYED    = 0x05; // 居销毁状态

    @IntDef({
            STATUS_INACTIVE, STATUS_NORMAL, STATUS_FROZEN,
            STATUS_USED, STATUS_LOCKED, STATUS_DESTROYED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CouponStatus{}

}
