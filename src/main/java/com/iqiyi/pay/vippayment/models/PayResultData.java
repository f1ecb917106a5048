/*
 * Holds the fields read from a payment result response, filled in by PayResultDataParser. That
 * includes the purchased item, prices, gifts, a red-packet layer and location lists for the result
 * screen. The nested VipGift reads one gift from JSON and defines how gifts are sorted and
 * compared. gifts, wxhbData and the location fields stay null when the response has no matching
 * data.
 */
package com.iqiyi.pay.vippayment.models;

import org.velreren.android.video.pay.vippayment.models.WXHBData;

import android.content.Context;
import androidx.annotation.NonNull;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.basepay.payment.ResultLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayResultData extends PayBaseModel implements Serializable {

    public String vipType = "";
    public String name = "";
    public String amount = "";
    public String deadline = "";
    public String pid = "";
    public String unit = "";
    public String orderCode = "";
    public String orderId = "";
    public int fee = 0;
    public int originalPrice;
    public String prompts = "";
    public String monetaryUnit = "";
    public int vodPrice;
    public String vodName;
    public String vodDeadline;

    public String code;
    public String message;
    public String payType;
    public ArrayList<VipGift> gifts = null;
    public WXHBData wxhbData = null;
    public Location titleOne;
    public Location titleTwo;
    public List<Location> titleThreeList;
    public List<ResultLocation> firstResultList;
    public List<ResultLocation> secResultList;

    public int getPayResultStatus() {
        return payResultStatus;
    }

    public void setPayResultStatus(int payResultStatus) {
        this.payResultStatus = payResultStatus;
    }

    /**
     * Starts at -1 and is changed only through setPayResultStatus; the parser never sets it.
     */
    private int payResultStatus = -1;


    public static class VipGift implements Serializable, Comparable<VipGift> {
        private static final long serialVersionUID = 1L;

        private String name = "";
        private String amount = "";
        private String unit = "";

        /**
         * Each missing key becomes an empty string, so the fields are never null and compareTo,
         * equals and hashCode can call methods on them directly.
         */
        public VipGift(@NonNull final JSONObject jsonObject) {
            name = jsonObject.optString("name", "");
            amount = jsonObject.optString("amount", "");
            unit = jsonObject.optString("unit", "");
        }

        /**
         * A gift with no name is dropped by the parser before sorting.
         */
        public boolean isValid() {
            return !BaseCoreUtil.isEmpty(name);
        }

        /**
         * The unit is appended only when an amount is present. For example, name "Coupon", amount
         * "3" and unit "u" give "Coupon3" followed by PriceFormatter's text for "u". With an empty
         * amount, the result is just "Coupon".
         */
        public String toDisplayString(Context context) {
            String result = name;
            if (!BaseCoreUtil.isEmpty(amount)) {
                result += amount;
                if (!BaseCoreUtil.isEmpty(unit)) {
                    result += PriceFormatter.getUnit(context, unit);
                }
            }
            return result;
        }

        /**
         * Sorts in descending order, first by unit and then by amount, both as plain string
         * comparisons. So amount "9" sorts before "10", because "9" is the larger string.
         */
        @Override
        public int compareTo(@NonNull final VipGift another) {
            if (!unit.equals(another.unit)) {
                return another.unit.compareTo(unit);
            }
            return another.amount.compareTo(amount);
        }

        /**
         * Equality ignores name and uses only unit and amount. This matches compareTo returning 0
         * and matches hashCode.
         */
        @Override
        public boolean equals(final Object obj) {
            if (!(obj instanceof VipGift)) {
                return false;
            }
            final VipGift another = (VipGift) obj;
            return unit.equals(another.unit) && amount.equals(another.amount);
        }

        @Override
        public int hashCode() {
            return (unit + amount).hashCode();
        }
    }
}
