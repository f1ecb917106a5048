/*
 * Gson model of the item lookup reply: error_response when the call failed, otherwise a nested
 * result list whose first entry is the item shown. getFirstItem() walks the nested wrappers and
 * returns null at any missing level. isSuccess() requires both no error and that item. TbkItem
 * turns the raw string and int fields into display text for price, sales count and title.
 */
package com.iqiyi.danmaku.sideview.taobaoke;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.StringParser;

import java.util.List;
import java.util.Locale;

public class TaobaoKeResponse {

    public class ErrorResponse {

        @SerializedName("code")
        public int code;
    }

    @SerializedName("error_response")
    private ErrorResponse errorResponse;

    @SerializedName("tbk_dg_material_optional_response")
    private ResultWrapper itemResponse;

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    /**
     * Returns null when the response wrapper, its result list or map_data is missing, or when the
     * list is empty.
     */
    public TbkItem getFirstItem() {
        if (itemResponse != null) {
            MapData data = itemResponse.getResultList();
            if (data != null) {
                if (data.getItems() != null && data.getItems().size() > 0) {
                    return data.getItems().get(0);
                }
            }
        }
        return null;
    }

    public boolean isSuccess() {
        return errorResponse == null && getFirstItem() != null;
    }

    public class TbkItem {

        @SerializedName("pict_url")
        private String pictUrl;
        @SerializedName("short_title")
        private String title;
        @SerializedName("reserve_price")
        private String reservePrice;
        @SerializedName("coupon_amount")
        private String couponAmount;
        @SerializedName("coupon_start_fee")
        private String couponStartFee;
        @SerializedName("zk_final_price")
        private String zkFinalPrice;
        @SerializedName("user_type")
        private int userType;
        @SerializedName("volume")
        private int volume;


        public String getPictUrl() {
            return pictUrl;
        }

        /**
         * A price that is not a number is returned as received instead of being formatted.
         */
        public String getFormattedReservePrice() {
            try {
                return String.format("", Float.parseFloat(reservePrice));
            } catch (NumberFormatException e) {
                return reservePrice;
            }
        }

        /**
         * Counts below 10000 are shown as integers; larger ones are divided by 10000 as a float
         * before formatting, e.g. 25000 gives 2.5.
         */
        public String getSoldNumText() {
            if (volume < 10000) {
                return String.valueOf(volume);
            } else {
                return String.format("", (float) volume / 10000) + "";
            }
        }

        public String getTitle() {
            return title;
        }

        /**
         * Price after coupon. Each field is parsed with 0 as the fallback, and a negative coupon
         * counts as 0. If the coupon's threshold exceeds the discounted price the coupon is not
         * applied: start 50 and price 39.9 show 39.9. Otherwise the coupon is subtracted: coupon
         * 5, start 30 and price 39.9 give 34.9. A result at or below 0, such as coupon 50 on 39.9,
         * falls back to the discounted price.
         */
        public String getFinalPrice() {
            float couponAmountFloat = StringParser.toFloat(couponAmount, 0.0f);
            if (couponAmountFloat < 0) {
                couponAmountFloat = 0;
            }

            float couponStartFeeFloat = StringParser.toFloat(couponStartFee, 0.0f);
            float zkFinalFloat = StringParser.toFloat(zkFinalPrice, 0.0f);
            if (couponStartFeeFloat > zkFinalFloat) {
                return String.format(Locale.CHINA, "", zkFinalFloat);
            } else {
                float price = zkFinalFloat - couponAmountFloat;
                if (price <= 0) {
                    price = zkFinalFloat;
                }
                return String.format(Locale.CHINA, "", price);
            }
        }

        /**
         * Only userType 1 counts; every other value, including an absent field read as 0, returns
         * false.
         */
        public boolean isTmall() {
            return userType == 1;
        }

        @NonNull
        @Override
        public String toString() {
            String s = "{" +
                    ";mPictUrl:" + pictUrl +
                    ";mReservePrice:" + reservePrice +
                    ";mZkFinalPrice:" + zkFinalPrice +
                    ";mUserType:" + userType +
                    ";mVolume:" + volume +
                    "}";
            return s;
        }
    }

    private class ResultWrapper {

        @SerializedName("result_list")
        private MapData resultList;

        private MapData getResultList() {
            return resultList;
        }
    }

    private class MapData {

        @SerializedName("map_data")
        private List<TbkItem> items;

        private List<TbkItem> getItems() {
            return items;
        }
    }

    @NonNull
    @Override
    public String toString() {
        String s = "{" +
                "mErrorResponse:" + errorResponse +
                ";mTbkItemInfoGetResponse:" + itemResponse +
                "}";
        return s;
    }
}
