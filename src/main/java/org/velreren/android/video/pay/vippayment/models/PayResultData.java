package org.velreren.android.video.pay.vippayment.models;

import android.content.Context;
import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.order.models.VipIsAutoRenewInfo;

import com.iqiyi.basepay.util.PriceFormatter;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

/**
 * The VIP pay result that PayResultDataParser reads from the result query: the order, the product
 * bought, its gifts, the auto-renew state and the result page's resources.
 */
public class PayResultData extends PayBaseModel implements Serializable {

    private String respcode = "";
    private String reason = "";
    private String code = "";
    private String message = "";
    private String payType = "";
    private String serviceCode = "";
    private String serviceCode2 = "";
    private String app_lm = "";
    private String name = "";
    private String amount = "";
    private String aid = "";
    private String type = "";
    private String pid = "";
    private String deadline = "";
    private String unit = "";
    private String uid = "";
    private String price = "";
    private String orderCode = "";
    private String status = "";
    private String orderId = "";
    private String expCard = "";
    private int fee;
    private int real_fee;
    private String prompts = "";
    private String monetaryUnit = "";
    private int vodPrice;
    private String vodName = "";
    private String vodDeadline = "";
    private String picUrl = "";
    private String redirectUrl = "";
    private PayAutoRenewResult autoRenewData;
    private VipIsAutoRenewInfo vipIsAutoRenewInfo;
    private ArrayList<VipGift> gifts;
    private WXHBData wxhbData;
    private String giftProductName = "";
    private String vipType = "";
    private boolean receivable;
    private Tutorial tutorial;
    /** The state the cashier hands back with this result (50000 once paid), -1 until set. */
    private int payResultStatus = -1;

    public String getRespcode() { return respcode; }
    public void setRespcode(String respcode) { this.respcode = respcode; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
    public String getServiceCode() { return serviceCode; }
    public void setServiceCode(String serviceCode) { this.serviceCode = serviceCode; }
    public String getServiceCode2() { return serviceCode2; }
    public void setServiceCode2(String serviceCode2) { this.serviceCode2 = serviceCode2; }
    public String getApp_lm() { return app_lm; }
    public void setApp_lm(String app_lm) { this.app_lm = app_lm; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getAid() { return aid; }
    public void setAid(String aid) { this.aid = aid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getDeadline() { return deadline; }
    public void setDeadline(String deadline) { this.deadline = deadline; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getOrderCode() { return orderCode; }
    public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getExpCard() { return expCard; }
    public void setExpCard(String expCard) { this.expCard = expCard; }
    public int getFee() { return fee; }
    public void setFee(int fee) { this.fee = fee; }
    public int getReal_fee() { return real_fee; }
    public void setReal_fee(int real_fee) { this.real_fee = real_fee; }
    public String getPrompts() { return prompts; }
    public void setPrompts(String prompts) { this.prompts = prompts; }
    public String getMonetaryUnit() { return monetaryUnit; }
    public void setMonetaryUnit(String monetaryUnit) { this.monetaryUnit = monetaryUnit; }
    public int getVodPrice() { return vodPrice; }
    public void setVodPrice(int vodPrice) { this.vodPrice = vodPrice; }
    public String getVodName() { return vodName; }
    public void setVodName(String vodName) { this.vodName = vodName; }
    public String getVodDeadline() { return vodDeadline; }
    public void setVodDeadline(String vodDeadline) { this.vodDeadline = vodDeadline; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getRedirectUrl() { return redirectUrl; }
    public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
    public PayAutoRenewResult getAutoRenewData() { return autoRenewData; }
    public void setAutoRenewData(PayAutoRenewResult autoRenewData) { this.autoRenewData = autoRenewData; }
    public VipIsAutoRenewInfo getVipIsAutoRenewInfo() { return vipIsAutoRenewInfo; }
    public void setVipIsAutoRenewInfo(VipIsAutoRenewInfo vipIsAutoRenewInfo) { this.vipIsAutoRenewInfo = vipIsAutoRenewInfo; }
    public ArrayList<VipGift> getGifts() { return gifts; }
    public void setGifts(ArrayList<VipGift> gifts) { this.gifts = gifts; }
    public WXHBData getWxhbData() { return wxhbData; }
    public void setWxhbData(WXHBData wxhbData) { this.wxhbData = wxhbData; }
    public String getGiftProductName() { return giftProductName; }
    public void setGiftProductName(String giftProductName) { this.giftProductName = giftProductName; }
    public String getVipType() { return vipType; }
    public void setVipType(String vipType) { this.vipType = vipType; }
    public boolean isReceivable() { return receivable; }
    public void setReceivable(boolean receivable) { this.receivable = receivable; }
    public void setPayResultStatus(int payResultStatus) { this.payResultStatus = payResultStatus; }
    public Tutorial getTutorial() { return tutorial; }
    public void setTutorial(Tutorial tutorial) { this.tutorial = tutorial; }

    /**
     * A gift from one element of the "gifts" array; the parser keeps the named ones, sorted by
     * unit, then amount, both descending as text.
     */
    public static class VipGift implements Serializable, Comparable<VipGift> {
        private String name = "";
        private String amount = "";
        private String unit = "";

        public VipGift(@NonNull JSONObject jsonObject) {
            name = jsonObject.optString("name", "");
            amount = jsonObject.optString("amount", "");
            unit = jsonObject.optString("unit", "");
        }

        public boolean isValid() {
            return !BaseCoreUtil.isEmpty(name);
        }

        /** The name, then the amount and its unit when an amount is given. */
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

        @Override
        public int compareTo(@NonNull VipGift another) {
            if (!unit.equals(another.unit)) {
                return another.unit.compareTo(unit);
            }
            return another.amount.compareTo(amount);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof VipGift)) {
                return false;
            }
            VipGift another = (VipGift) obj;
            return unit.equals(another.unit) && amount.equals(another.amount);
        }

        @Override
        public int hashCode() {
            return (unit + amount).hashCode();
        }
    }

    /** The result page's help link: its title and address. */
    public static class Tutorial implements Serializable {
        public String name = "";
        public String url = "";

        public Tutorial(JSONObject jsonObject) {
            name = jsonObject.optString("name", "");
            url = jsonObject.optString("url", "");
        }
    }
}
