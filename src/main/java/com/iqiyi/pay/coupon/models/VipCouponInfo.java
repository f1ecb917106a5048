/*
 * Holds one coupon entry read from a JSON object and answers whether it can be shown, used or
 * picked. The JSON constructor delegates to parse, which routes every field through its setter, so
 * conditionDes and suitableAmount are star-trimmed the same way whether set from JSON or by hand.
 * The predicates build on each other: isRealCoupon needs non-empty fee and key, isUsable adds
 * usable equal to "1", and isSelectable adds status STATUS_NORMAL.
 */
package com.iqiyi.pay.coupon.models;

import androidx.annotation.NonNull;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class VipCouponInfo extends PayBaseModel implements Serializable {

    /**
     * Status codes compared against status; of these only STATUS_NORMAL and STATUS_FROZEN are read
     * by the predicates in this class.
     */
    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_FROZEN = 2;
    public static final int STATUS_USED = 3;
    public static final int STATUS_LOCKED = 4;
    public static final int STATUS_DESTROYED = 5;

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
     * Translate from the server field: "status".
     */
    public int status;

    public VipCouponInfo() {
    }

    public VipCouponInfo(@NonNull JSONObject json) {
        parse(json);
    }

    /**
     * Fills every field from json and returns this for chaining. Missing keys fall back to "", 0
     * or STATUS_NORMAL (1), so an object with no status field can still be selectable once its
     * fee, key and usable checks pass.
     */
    public VipCouponInfo parse(@NonNull JSONObject json) {
        setKey(readString(json, "key", ""));
        setFee(readString(json, "fee", ""));
        setName(readString(json, "name", ""));
        setConditionDes(readString(json, "conditionDes", ""));
        setSuitableAmount(readString(json, "suitableAmount", ""));
        setStartTime(readString(json, "startTime", ""));
        setDeadline(readString(json, "deadline", ""));
        setDeadlineTime(readLong(json, "deadlineTime", 0l));
        setUsable(readString(json, "usable", ""));
        setRemind(readString(json, "remind", ""));
        setStatus(readInt(json, "status", STATUS_NORMAL));
        return this;
    }

    public boolean isRealCoupon() {
        return !BaseCoreUtil.isEmpty(fee) && !BaseCoreUtil.isEmpty(key);
    }

    public boolean isUsable() {
        return isRealCoupon() && "1".equals(usable);
    }

    public boolean isSelectable() {
        return isUsable() && status == STATUS_NORMAL;
    }

    public boolean isFrozen() {
        return status == STATUS_FROZEN;
    }

    /**
     * Hands fee to ParseUtil.parseDouble with 0.0 as the fallback value, so an empty fee string is
     * passed in with that default.
     */
    public double getFeeValue() {
        return ParseUtil.parseDouble(fee, 0.0);
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConditionDes(String conditionDes) {
        this.conditionDes = trimStar(conditionDes);
    }

    public void setSuitableAmount(String suitableAmount) {
        this.suitableAmount = trimStar(suitableAmount);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setDeadlineTime(Long deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Removes a single leading '*' only: "*5" becomes "5" and "**5" becomes "*5". Input that
     * BaseCoreUtil.isEmpty reports as empty comes back as "".
     */
    private static String trimStar(String src) {
        String ret;
        if (BaseCoreUtil.isEmpty(src)) {
            ret = "";
        } else if (src.startsWith("*")) {
            ret = src.substring(1);
        } else {
            ret = src;
        }
        return ret;
    }
}
