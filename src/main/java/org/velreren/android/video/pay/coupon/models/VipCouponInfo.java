/*
 * Models one coupon read from a JSON object. With its fee or key left empty, it also serves as the
 * list adapter's placeholder and header rows. parse fills every field through the setters, so the
 * star trimming in two of them also applies to parsed data. Three checks build on each other:
 * isRealCoupon needs a non-empty fee and key, isUsable also needs usable equal to "1", and
 * isSelectable also needs STATUS_NORMAL. isFrozen looks only at status.
 */
package org.velreren.android.video.pay.coupon.models;

import androidx.annotation.IntDef;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseModel;

public class VipCouponInfo extends PayBaseModel implements Serializable {
    /**
     * status: 优惠券的当前状态。
     * 0 尚未生效
     * 1 未被使用，属于优惠券的正常状态
     * 2 已冻结
     * 3 已被使用
     * 4 锁定
     * 5 已被消耗
     */
    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_FROZEN = 2;
    public static final int STATUS_USED = 3;
    public static final int STATUS_LOCKED = 4;
    public static final int STATUS_DESTROYED = 5;
    /**
     * Source retention means the annotation only guides lint checks on setStatus and getStatus; at
     * run time status is a plain int and any value is stored.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_INACTIVE, STATUS_NORMAL, STATUS_FROZEN, STATUS_USED, STATUS_LOCKED, STATUS_DESTROYED})
    public @interface CouponStatus {}

    /**
     * Empty-string defaults make a no-argument instance a non-real row.
     */
    public String key = "";
    public String fee = "";
    public String name = "";
    public String conditionDes = "";
    public String suitableAmount = "";
    public String startTime = "";
    public String deadline = "";
    public Long deadlineTime = 0L;
    public String usable = "";
    public String remind = "";
    /**
     * Stays 0, which is STATUS_INACTIVE, after the no-argument constructor; parse passes
     * STATUS_NORMAL as this field's default instead.
     */
    public int status;

    public VipCouponInfo() {
    }

    public VipCouponInfo(JSONObject data) {
        parse(data);
    }

    /**
     * Each reader gets the field's JSON name and a default as its last argument. Returns this so
     * the call can be chained.
     */
    public VipCouponInfo parse(JSONObject data) {
        setKey(readString(data, "key", ""));
        setFee(readString(data, "fee", ""));
        setName(readString(data, "name", ""));
        setConditionDes(readString(data, "conditionDes", ""));
        setSuitableAmount(readString(data, "suitableAmount", ""));
        setStartTime(readString(data, "startTime", ""));
        setDeadline(readString(data, "deadline", ""));
        setDeadlineTime(readLong(data, "deadlineTime", 0L));
        setUsable(readString(data, "usable", ""));
        setRemind(readString(data, "remind", ""));
        setStatus(readInt(data, "status", STATUS_NORMAL));
        return this;
    }

    /**
     * Adapter placeholder and header rows have an empty fee or key, which is how they are told
     * apart from coupons.
     */
    public boolean isRealCoupon() {
        return !TextUtils.isEmpty(getFee()) && !TextUtils.isEmpty(getKey());
    }

    public boolean isUsable() {
        return isRealCoupon() && "1".equals(getUsable());
    }

    public boolean isSelectable() {
        return isUsable() && status == STATUS_NORMAL;
    }

    public boolean isFrozen() {
        return status == STATUS_FROZEN;
    }

    /**
     * Parses fee as a double, e.g. "12.5" gives 12.5; text that is not a number, including the
     * empty default, prints the stack trace and gives 0.0.
     */
    public double getFeeValue() {
        double value = 0.0;
        try {
            value = Double.parseDouble(fee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConditionDes() {
        return conditionDes;
    }

    /**
     * Stored without its leading star; see trimStar.
     */
    public void setConditionDes(String conditionDes) {
        this.conditionDes = trimStar(conditionDes);
    }

    public String getSuitableAmount() {
        return suitableAmount;
    }

    public void setSuitableAmount(String suitableAmount) {
        this.suitableAmount = trimStar(suitableAmount);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public Long getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(Long deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public String getUsable() {
        return usable;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }

    public void setStatus(@CouponStatus int status) {
        this.status = status;
    }

    public @CouponStatus int getStatus() {
        return status;
    }

    /**
     * Removes at most one leading star and turns null or empty into "", e.g. "*abc" gives "abc",
     * "**abc" gives "*abc", and "abc" is unchanged.
     */
    private static String trimStar(String v) {
        String ret;
        if (TextUtils.isEmpty(v)) {
            ret = "";
        } else {
            ret = v.startsWith("*") ? v.substring(1) : v;
        }
        return ret;
    }
}
