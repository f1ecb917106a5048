/*
 * Converts JSON arrays of pay-type entries into lists of PayType models for different cashier
 * views. parseByType picks one of several private parsers by an integer view type. Each parser
 * skips entries that are not JSON objects, and most also drop entries whose code fails a channel
 * check. They copy fields using that view's key names and return null rather than an empty list.
 * The payType-keyed lists get one recommended entry from markDefaultRecommend and are then handed
 * to PayBaseModel.sort, while the card and gift lists push a disabled entry to the end through
 * moveLackOfBalanceToEnd. QR code entries (code "378") stay out of the normal lists and are read
 * by parseQrcodeType and getLayoutType, and parsePayTypeGroup and parsePayTypeSummary reuse
 * parseShowFlaggedTypes to collect hidden entries.
 */
package com.iqiyi.payment.paytype.parser2;

import com.iqiyi.basepay.util.PackageUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.payment.decp.launcher.PayCodeUtils;
import com.iqiyi.payment.channel.codes.PayChannels;
import com.iqiyi.payment.channel.codes.ResponseCodes;
import com.iqiyi.payment.payparams.ArrayContains;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayTypeParser {
    /**
     * Maps the numeric view type to a parser. A type not in the switch, such as 4, returns null,
     * which is the same result the parsers give for empty or fully filtered input, so a caller
     * cannot tell the two apart.
     */
    public static List<PayType> parseByType(JSONArray payTypeArray, int type) {
        List<PayType> payTypes = null;
        switch (type) {
            case 16:
                payTypes = parseCardTypes(payTypeArray);
                break;
            case 17:
                payTypes = parseExchangeTypes(payTypeArray);
                break;
            case 15:
                payTypes = parseBalanceTypes(payTypeArray);
                break;
            case 14:
                payTypes = parseGiftTypes(payTypeArray);
                break;
            case 0:
                payTypes = parseActCodeTypes(payTypeArray);
                break;
            case 18:
                payTypes = parseAccountTypes(payTypeArray);
                break;
            case 3:
                payTypes = parseBasicTypes(payTypeArray);
                break;
            case 1:
                payTypes = parseSortedTypes(payTypeArray);
                break;
            case 2:
                payTypes = parseShowFlaggedTypes(payTypeArray);
                break;
        }
        return payTypes;
    }

    /**
     * Reads the camelCase keys of the plain list. Every kept entry is forced visible (is_hide
     * "0"), and no pay URLs or agreement fields are applied, unlike the show-flagged, sorted and
     * act-code parsers.
     */
    private static List<PayType> parseBasicTypes(JSONArray payTypeArray) {
        if (null == payTypeArray || payTypeArray.length() <= 0) {
            return null;
        }
        List<PayType> currentPayTypes = new ArrayList<>();
        for (int i = 0; i < payTypeArray.length(); i++) {
            JSONObject payTypeItem = payTypeArray.optJSONObject(i);
            // isAvailablePayType drops codes outside ResponseCodes.codes, the QR code "378", and
            // some channels in restricted mode, so the result may hold fewer entries than the
            // array.
            if (null != payTypeItem && isAvailablePayType(payTypeItem.optString("payType"))) {
                PayType payType = new PayType();
                payType.is_hide = "0";
                payType.sort = payTypeItem.optInt("sort");
                payType.iconUrl = payTypeItem.optString("icon");
                payType.payType = payTypeItem.optString("payType");
                payType.name = payTypeItem.optString("name");
                payType.promotion = payTypeItem.optString("promotion");
                payType.recommend = payTypeItem.optString("recommend");
                payType.exPromotion = payTypeItem.optString("subPromotion");
                // subPromotion wins and balance text is only a fallback; optString yields "" for a
                // missing key, so an entry with neither key ends with "".
                if (StringUtils2.isEmpty(payType.exPromotion)) {
                    payType.exPromotion = payTypeItem.optString("balance");
                }
                payType.minusFee = payTypeItem.optInt("minusFee");
                payType.passwordFreeOpened = payTypeItem.optBoolean("passwordFreeOpened");
                payType.passwordFreeOpenTips = payTypeItem.optString("passwordFreeOpenTips");
                currentPayTypes.add(payType);
            }
        }
        if (currentPayTypes.size() < 1) {
            return null;
        }
        // The recommend flag is fixed in input order before sorting, so a default "1" lands on the
        // first kept entry of the array, not necessarily the first one after PayBaseModel.sort.
        return PayBaseModel.sort(markDefaultRecommend(currentPayTypes));
    }

    /**
     * Visibility comes from each entry here: only isShow equal to "1" shows it, and any other
     * value, including a missing key, marks it hidden. parsePayTypeGroup depends on this rule to
     * find folded entries.
     */
    private static List<PayType> parseShowFlaggedTypes(JSONArray payTypeArray) {
        if (null == payTypeArray || payTypeArray.length() <= 0) {
            return null;
        }
        List<PayType> currentPayTypes = new ArrayList<>();
        for (int i = 0; i < payTypeArray.length(); i++) {
            JSONObject payTypeItem = payTypeArray.optJSONObject(i);
            if (null != payTypeItem && isAvailablePayType(payTypeItem.optString("payType"))) {
                PayType payType = new PayType();
                // Pay URLs are set before the other fields, with defaults filled in by
                // applyPayUrls when the entry lacks them.
                applyPayUrls(payTypeItem, payType);
                payType.sort = payTypeItem.optInt("sort", 0);
                payType.iconUrl = payTypeItem.optString("icon", "");
                payType.promotion = payTypeItem.optString("promotion", "");
                payType.name = payTypeItem.optString("name", "");
                payType.payType = payTypeItem.optString("payType", "");
                payType.recommend = payTypeItem.optString("recommend", "");
                payType.exPromotion = payTypeItem.optString("subPromotion");
                if (StringUtils2.isEmpty(payType.exPromotion)) {
                    payType.exPromotion = payTypeItem.optString("balance");
                }
                payType.passwordFreeOpened = payTypeItem.optBoolean("passwordFreeOpened");
                payType.passwordFreeOpenTips = payTypeItem.optString("passwordFreeOpenTips", "");
                payType.dutAgreementName = payTypeItem.optString("dutAgreementName", "");
                payType.dutAgreementUrl = payTypeItem.optString("dutAgreementUrl", "");
                payType.dutTips = payTypeItem.optString("dutTips", "");
                // Example: isShow "1" gives is_hide "0", while isShow "0", "true" or an absent key
                // gives is_hide "1".
                if("1".equals(payTypeItem.optString("isShow", ""))){
                    payType.is_hide = "0";
                } else {
                    payType.is_hide = "1";
                }
                currentPayTypes.add(payType);
            }
        }
        if (currentPayTypes.size() < 1) {
            return null;
        }
        return PayBaseModel.sort(markDefaultRecommend(currentPayTypes));
    }

    /**
     * Account entries are not filtered by code and get no sorting or recommend fixing. recommend
     * is "1" only when selected is true, so zero or several entries may come back recommended, in
     * array order.
     */
    private static List<PayType> parseAccountTypes(JSONArray payTypeArray) {
        if (null == payTypeArray || payTypeArray.length() <= 0) {
            return null;
        }
        List<PayType> currentPayTypes = new ArrayList<>();
        for (int i = 0; i < payTypeArray.length(); i++) {
            JSONObject payTypeItem = payTypeArray.optJSONObject(i);
            if (null != payTypeItem) {
                PayType payType = new PayType();
                payType.name = payTypeItem.optString("account_name");
                payType.exPromotion = payTypeItem.optString("account_sub_name");
                payType.iconUrl = payTypeItem.optString("icon");
                payType.recommend = !payTypeItem.optBoolean("selected") ? "0" : "1";
                payType.account_id = payTypeItem.optString("account_id");
                payType.channel_code = payTypeItem.optString("channel_code");
                currentPayTypes.add(payType);
            }
        }

        if (currentPayTypes.size() < 1) {
            return null;
        }
        return currentPayTypes;
    }

    /**
     * Card entries use snake_case keys and are kept only when pay_type is in
     * PayChannels.allChannels; each is marked with viewtype 1.
     */
    private static List<PayType> parseCardTypes(JSONArray payTypeArray) {
        if (null == payTypeArray || payTypeArray.length() <= 0) {
            return null;
        }

        List<PayType> currentPayTypes = new ArrayList<>();
        for (int i = 0; i < payTypeArray.length(); i++) {
            JSONObject payTypeItem = payTypeArray.optJSONObject(i);
            if (null != payTypeItem && isCardPayType(payTypeItem.optString("pay_type"))) {
                PayType payType = new PayType();
                payType.sort = payTypeItem.optInt("bySort");
                payType.is_hide = payTypeItem.optString("is_hide");
                payType.exPromotion = payTypeItem.optString("exPromotion");
                payType.name = payTypeItem.optString("displayed_name");
                payType.promotion = payTypeItem.optString("promotion");
                payType.payType = payTypeItem.optString("pay_type");
                payType.recommend = payTypeItem.optString("is_checked");
                payType.cardId = payTypeItem.optString("card_id");
                payType.iconUrl = payTypeItem.optString("icon_url");
                payType.hasOff = payTypeItem.optBoolean("has_off");
                // off_price is read only when has_off is true, so a price on an entry without the
                // flag is ignored and offPrice stays 0.
                if (payType.hasOff) {
                    payType.offPrice = payTypeItem.optLong("off_price");
                } else {
                    payType.offPrice = 0L;
                }

                String disable = payTypeItem.optString("disable");
                // An entry whose disable is "true" in any letter case is flagged as lacking
                // balance and its recommend is forced to "0", since this parser does not run
                // markDefaultRecommend to pick another.
                if ("true".equalsIgnoreCase(disable)) {
                    payType.lackOfBanlance = true;
                    payType.recommend = "0";
                } else {
                    payType.lackOfBanlance = false;
                }
                payType.viewtype = 1;
                payType.extend_params = payTypeItem.optString("extend_params");
                currentPayTypes.add(payType);
            }
        }
        if (currentPayTypes.size() < 1) {
            return null;
        }
        // moveLackOfBalanceToEnd also hands the list to PayBaseModel.sort, so this is where card
        // lists get ordered.
        currentPayTypes = moveLackOfBalanceToEnd(currentPayTypes);
        return currentPayTypes;
    }

    /**
     * Same mapping as parseShowFlaggedTypes, plus minusFee, which reads 0 when absent; reached for
     * view type 1.
     */
    private static List<PayType> parseSortedTypes(JSONArray payTypeArray) {
        if (null == payTypeArray || payTypeArray.length() <= 0) {
            return null;
        }
        List<PayType> currentPayTypes = new ArrayList<>();
        for (int i = 0; i < payTypeArray.length(); i++) {
            JSONObject payTypeItem = payTypeArray.optJSONObject(i);
            if (null != payTypeItem && isAvailablePayType(payTypeItem.optString("payType"))) {
                PayType payType = new PayType();
                applyPayUrls(payTypeItem, payType);
                payType.sort = payTypeItem.optInt("sort", 0);
                payType.iconUrl = payTypeItem.optString("icon", "");
                payType.promotion = payTypeItem.optString("promotion", "");
                payType.name = payTypeItem.optString("name", "");
                payType.recommend = payTypeItem.optString("recommend", "");
                payType.payType = payTypeItem.optString("payType", "");
                payType.exPromotion = payTypeItem.optString("subPromotion");
                if (StringUtils2.isEmpty(payType.exPromotion)) {
                    payType.exPromotion = payTypeItem.optString("balance");
                }
                payType.minusFee = payTypeItem.optInt("minusFee", 0);
                payType.passwordFreeOpened = payTypeItem.optBoolean("passwordFreeOpened");
                payType.passwordFreeOpenTips = payTypeItem.optString("passwordFreeOpenTips", "");
                payType.dutAgreementName = payTypeItem.optString("dutAgreementName", "");
                payType.dutAgreementUrl = payTypeItem.optString("dutAgreementUrl", "");
                payType.dutTips = payTypeItem.optString("dutTips", "");
                if("1".equals(payTypeItem.optString("isShow", ""))){
                    payType.is_hide = "0";
                } else {
                    payType.is_hide = "1";
                }
                currentPayTypes.add(payType);
            }
        }
        if (currentPayTypes.size() < 1) {
            return null;
        }
        return PayBaseModel.sort(markDefaultRecommend(currentPayTypes));
    }

    /**
     * Balance entries use snake_case keys and are kept only when pay_type is in
     * PayChannels.quickPayChannels; the list is returned in array order without sorting or
     * recommend fixing.
     */
    private static List<PayType> parseBalanceTypes(JSONArray payTypeArray) {
        if (null == payTypeArray || payTypeArray.length() <= 0) {
            return null;
        }
        List<PayType> currentPayTypes = new ArrayList<>();
        for (int i = 0; i < payTypeArray.length(); i++) {
            JSONObject payTypeItem = payTypeArray.optJSONObject(i);
            if (null != payTypeItem && isBalancePayType(payTypeItem.optString("pay_type"))) {
                PayType payType = new PayType();
                payType.name = payTypeItem.optString("channel_name");
                payType.payType = payTypeItem.optString("pay_type");
                payType.recommend = payTypeItem.optString("checked");
                payType.sort = payTypeItem.optInt("by_sort");
                payType.cardId = payTypeItem.optString("card_id");
                payType.iconUrl = payTypeItem.optString("icon_url");
                payType.account_id = payTypeItem.optString("account_id");
                // optLong returns 0 for a missing key, so has() is checked first to tell an entry
                // with no balance field (-1) from a real zero balance.
                if (payTypeItem.has("balance")) {
                    payType.balance = payTypeItem.optLong("balance");
                } else {
                    payType.balance = -1L;
                }
                // A missing acctLimit reads as 0, with no sentinel like balance has.
                payType.acctLimit = payTypeItem.optLong("acctLimit");
                payType.pwd_free_pay_warning = payTypeItem.optString("pwd_free_pay_warning");
                payType.pwd_free_supported = payTypeItem.optBoolean("pwd_free_supported");
                payType.pwd_free_pay_left_btn = payTypeItem.optString("pwd_free_pay_left_btn");
                payType.pwd_free_pay_right_btn = payTypeItem.optString("pwd_free_pay_right_btn");
                payType.promotion = payTypeItem.optString("channel_promotion");
                payType.extend_params = payTypeItem.optString("extend_params");
                currentPayTypes.add(payType);
            }
        }
        if (currentPayTypes.size() < 1){
            return null;
        }
        return currentPayTypes;
    }

    /**
     * Exchange entries use camelCase keys and are kept only when payType is in
     * PayChannels.mobileFeeChannels; array order is kept.
     */
    private static List<PayType> parseExchangeTypes(JSONArray payTypeArray) {
        if (null == payTypeArray || payTypeArray.length() <= 0) {
            return null;
        }
        List<PayType> currentPayTypes = new ArrayList<>();
        for (int i = 0; i < payTypeArray.length(); i++) {
            JSONObject payTypeItem = payTypeArray.optJSONObject(i);
            if (null != payTypeItem && isPlatformPayType(payTypeItem.optString("payType"))) {
                PayType payType = new PayType();
                payType.payType = payTypeItem.optString("payType");
                payType.name = payTypeItem.optString("channelName");
                payType.sort = payTypeItem.optInt("bySort");
                payType.recommend = payTypeItem.optString("checked");
                // exchargeRatio must be a numeric string. An entry where it is absent or not
                // numeric is skipped.
                try {
                    payType.exchargeRatio = Double.valueOf(payTypeItem.optString("exchargeRatio"));
                } catch (NumberFormatException e) {
                    continue;
                }
                currentPayTypes.add(payType);
            }
        }
        if (currentPayTypes.size() < 1){
            return null;
        }
        return currentPayTypes;
    }

    /**
     * Same mapping as parseSortedTypes, plus actCode and marketingCode, each "" when absent;
     * reached for view type 0.
     */
    private static List<PayType> parseActCodeTypes(JSONArray payTypeArray) {
        if (null == payTypeArray || payTypeArray.length() <= 0) {
            return null;
        }

        List<PayType> currentPayTypes = new ArrayList<>();
        for (int i = 0; i < payTypeArray.length(); i++) {
            JSONObject payTypeItem = payTypeArray.optJSONObject(i);
            if (null != payTypeItem && isAvailablePayType(payTypeItem.optString("payType"))) {
                PayType payType = new PayType();
                applyPayUrls(payTypeItem, payType);
                payType.iconUrl = payTypeItem.optString("icon", "");
                payType.sort = payTypeItem.optInt("sort", 0);
                payType.name = payTypeItem.optString("name", "");
                payType.recommend = payTypeItem.optString("recommend", "");
                payType.promotion = payTypeItem.optString("promotion", "");
                payType.payType = payTypeItem.optString("payType", "");
                payType.exPromotion = payTypeItem.optString("subPromotion");
                if (StringUtils2.isEmpty(payType.exPromotion)) {
                    payType.exPromotion = payTypeItem.optString("balance");
                }
                payType.minusFee = payTypeItem.optInt("minusFee", 0);
                payType.passwordFreeOpened = payTypeItem.optBoolean("passwordFreeOpened");
                payType.passwordFreeOpenTips = payTypeItem.optString("passwordFreeOpenTips", "");
                payType.dutAgreementName = payTypeItem.optString("dutAgreementName", "");
                payType.dutAgreementUrl = payTypeItem.optString("dutAgreementUrl", "");
                payType.dutTips = payTypeItem.optString("dutTips", "");
                payType.actCode = payTypeItem.optString("actCode", "");
                payType.marketingCode = payTypeItem.optString("marketingCode", "");
                if("1".equals(payTypeItem.optString("isShow", ""))){
                    payType.is_hide = "0";
                } else {
                    payType.is_hide = "1";
                }
                currentPayTypes.add(payType);
            }
        }
        if (currentPayTypes.size() < 1) {
            return null;
        }
        return PayBaseModel.sort(markDefaultRecommend(currentPayTypes));
    }

    /**
     * Returns only the first entry whose payType is "378", ignoring later ones, or null when none
     * match. The result is neither sorted nor recommend-fixed.
     */
    public static PayType parseQrcodeType(JSONArray payTypeArray) {
        if (null == payTypeArray || payTypeArray.length() <= 0) {
            return null;
        }
        for (int i = 0; i < payTypeArray.length(); i++) {
            JSONObject payTypeItem = payTypeArray.optJSONObject(i);
            if (null != payTypeItem && isQrcodePayType(payTypeItem.optString("payType"))) {
                PayType payType = new PayType();
                applyPayUrls(payTypeItem, payType);
                payType.iconUrl = payTypeItem.optString("icon", "");
                payType.sort = payTypeItem.optInt("sort", 0);
                payType.name = payTypeItem.optString("name", "");
                payType.recommend = payTypeItem.optString("recommend", "");
                payType.promotion = payTypeItem.optString("promotion", "");
                payType.payType = payTypeItem.optString("payType", "");
                // exPromotion has no balance fallback here, and qrcode_promotion holds the same
                // promotion value under its own field.
                payType.exPromotion = payTypeItem.optString("subPromotion");
                payType.qrcode_promotion = payTypeItem.optString("promotion");
                payType.qrcode_supportype = payTypeItem.optString("supportType");
                return payType;
            }
        }
        return null;
    }

    /**
     * Gift entries share the card key names and channel filter and add gift, account,
     * password-free and balance fields; a disabled entry is moved last as in parseCardTypes.
     */
    private static List<PayType> parseGiftTypes(JSONArray payTypeArray) {
        if (null == payTypeArray || payTypeArray.length() <= 0) {
            return null;
        }
        List<PayType> currentPayTypes = new ArrayList<>();
        for (int i = 0; i < payTypeArray.length(); i++) {
            JSONObject payTypeItem = payTypeArray.optJSONObject(i);
            if (null != payTypeItem && isCardPayType(payTypeItem.optString("pay_type"))) {
                PayType payType = new PayType();
                payType.sort = payTypeItem.optInt("bySort");
                payType.is_hide = payTypeItem.optString("is_hide");
                payType.exPromotion = payTypeItem.optString("exPromotion");
                payType.name = payTypeItem.optString("displayed_name");
                payType.promotion = payTypeItem.optString("promotion");
                payType.payType = payTypeItem.optString("pay_type");
                payType.recommend = payTypeItem.optString("is_checked");
                payType.cardId = payTypeItem.optString("card_id");
                payType.iconUrl = payTypeItem.optString("icon_url");
                payType.hasGift = payTypeItem.optBoolean("has_gift");
                payType.giftMsg = payTypeItem.optString("gift_msg");
                payType.hasOff = payTypeItem.optBoolean("has_off");
                // off_price is read whatever has_off says, unlike parseCardTypes, so an entry with
                // has_off false can still carry a price.
                payType.offPrice = payTypeItem.optLong("off_price");
                payType.account_id = payTypeItem.optString("account_id");
                payType.pwd_free_pay_warning = payTypeItem.optString("pwd_free_pay_warning");
                payType.pwd_free_supported = payTypeItem.optBoolean("pwd_free_supported");
                payType.pwd_free_pay_left_btn = payTypeItem.optString("pwd_free_pay_left_btn");
                payType.pwd_free_pay_right_btn = payTypeItem.optString("pwd_free_pay_right_btn");
                // Uses the same -1 rule as parseBalanceTypes for a missing balance key.
                if (payTypeItem.has("balance")) {
                    payType.balance = payTypeItem.optLong("balance");
                } else {
                    payType.balance = -1L;
                }
                String disable = payTypeItem.optString("disable");
                if ("true".equalsIgnoreCase(disable)) {
                    payType.lackOfBanlance = true;
                    payType.recommend = "0";
                } else {
                    payType.lackOfBanlance = false;
                }
                currentPayTypes.add(payType);
            }
        }
        if (currentPayTypes.size() < 1) {
            return null;
        }
        currentPayTypes = moveLackOfBalanceToEnd(currentPayTypes);
        return currentPayTypes;
    }

    // 0: no QR code item, 1: single or leading QR code item, 2: QR code item among others
    public static int getLayoutType(JSONArray payTypeArray) {
        // Traced: ["378"] gives 1, ["378","x"] gives 1, ["x","378"] gives 2, and an array without
        // "378", null or empty gives 0.
        int layoutType = 0;
        boolean hasQrcode = hasQrcodeItem(payTypeArray);
        if (null != payTypeArray && payTypeArray.length() > 0 && hasQrcode) {
            // In a one-entry array that holds a QR code, that entry must be the QR code, so length
            // 1 counts as the leading case.
            if (payTypeArray.length() == 1 || isQrcodePayType(payTypeArray.optJSONObject(0).optString("payType"))) {
                layoutType = 1;
            } else {
                layoutType = 2;
            }
        }
        return layoutType;
    }

    /**
     * Fills the three URL fields from the entry. When payUrl or scanPayUrl is missing it uses
     * built-in defaults, and fixedPayUrl defaults to "". A null argument makes the call do
     * nothing.
     */
    private static void applyPayUrls(JSONObject jsonObject, PayType payType) {
        if (null == payType || null == jsonObject) {
            return;
        }
        payType.payUrl = jsonObject.optString("payUrl", "https://billing.example/pay/dopay.action");
        payType.scanPayUrl = jsonObject.optString("scanPayUrl", "https://billing.example/pay/scan_pay.action?");
        payType.fixedPayUrl = jsonObject.optString("fixedPayUrl", "");
    }

    /**
     * Scans the whole array, skipping non-object entries, and stops at the first "378".
     */
    private static boolean hasQrcodeItem(JSONArray payTypeArray) {
        if (null != payTypeArray && payTypeArray.length() > 0) {
            for (int i = 0; i < payTypeArray.length(); i++) {
                JSONObject payTypeItem = payTypeArray.optJSONObject(i);
                if (null != payTypeItem && isQrcodePayType(payTypeItem.optString("payType"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isQrcodePayType(String payTypeCode) {
        return "378".equals(payTypeCode);
    }

    /**
     * Restricted mode allows Alipay codes only when Alipay is installed on the PayManager context
     * and rejects DXM codes outright. In all modes the code must also be in ResponseCodes.codes
     * and not be "378".
     */
    private static boolean isAvailablePayType(String payType) {
        if (ApiConfig.isRestrictedMode() && PayCodeUtils.isAliCode(payType)) {
            if (!PackageUtils.isAlipayInstalled(PayManager.getInstance().context)) {
                return false;
            }
        }
        if (ApiConfig.isRestrictedMode() && PayCodeUtils.isDxmCode(payType)) {
            return false;
        }
        // "378" is rejected even when ResponseCodes.codes lists it, which keeps QR entries out of
        // every list that uses this filter; parseQrcodeType matches them with its own check.
        return ArrayContains.containsValue(payType, ResponseCodes.codes) && !"378".equals(payType);
    }

    private static boolean isBalancePayType(String payTypeCode) {
        return ArrayContains.containsValue(payTypeCode, PayChannels.quickPayChannels);
    }

    /**
     * Leaves at most one entry with recommend "1": the first "1" is kept, later ones become "0",
     * and if none exists the first entry becomes "1". Example: ["0","1","1"] becomes ["0","1","0"]
     * and ["0",""] becomes ["1",""]. It mutates and returns the same list, and returns null for
     * null or empty input.
     */
    private static List<PayType> markDefaultRecommend(List<PayType> payTypes) {
        if (null == payTypes || payTypes.size() <=  0) {
            return null;
        }
        boolean hasRecommend = false;
        for (int i = 0; i < payTypes.size(); i++) {
            if ("1".equals(payTypes.get(i).recommend)) {
                if (!hasRecommend) {
                    hasRecommend = true;
                } else {
                    payTypes.get(i).recommend = "0";
                }
            }
        }
        if (!hasRecommend && payTypes.size() >= 1) {
            payTypes.get(0).recommend = "1";
        }
        return payTypes;
    }

    /**
     * Moves the entry flagged lackOfBanlance to the end by giving it a sort one above the current
     * maximum. Only the last flagged entry is moved, and maxsort starts at 0, so the new sort is
     * at least 1 even when every sort is negative.
     */
    private static List<PayType> moveLackOfBalanceToEnd(List<PayType> payTypes) {
        if (null == payTypes || payTypes.size() < 2) {
            return payTypes;
        }
        // 余额不足支付类型移至最后
        int maxsort = 0;
        int lackbanlapos = -1;
        for (int i = 0; i < payTypes.size(); i++) {
            if (payTypes.get(i).sort > maxsort) {
                maxsort = payTypes.get(i).sort;
            }
            if (payTypes.get(i).lackOfBanlance) {
                lackbanlapos = i;
            }
        }
        if (lackbanlapos > -1) {
            PayType payType = payTypes.get(lackbanlapos);
            payType.sort = maxsort + 1;
            // Appending before removing keeps lackbanlapos pointing at the original slot. Example:
            // [A(1, lacking), B(3), C(2)] becomes [A,B,C,A] and then [B,C,A], with A.sort set to
            // 4.
            payTypes.add(payType);
            payTypes.remove(lackbanlapos);
        }
        // Lists under two entries returned earlier, so PayBaseModel.sort is reached only for two
        // or more entries.
        payTypes = PayBaseModel.sort(payTypes);
        return payTypes;
    }

    /**
     * Exchange entries must carry a code from PayChannels.mobileFeeChannels.
     */
    private static boolean isPlatformPayType(String payType) {
        return ArrayContains.containsValue(payType, PayChannels.mobileFeeChannels);
    }

    /**
     * Card and gift entries must carry a code from PayChannels.allChannels.
     */
    private static boolean isCardPayType(String payType) {
        return ArrayContains.containsValue(payType, PayChannels.allChannels);
    }

    /**
     * The pay types that the cashier folds away: those whose isShow is not "1" (a reading of
     * the VIP cashier's group). Null when there are none.
     */
    public static List<PayType> parsePayTypeGroup(JSONArray payTypeArray) {
        // Reuses the show-flagged parser, so the filtering, visibility rule and sorted order all
        // match that view.
        List<PayType> types = parseShowFlaggedTypes(payTypeArray);
        if (types == null) {
            return null;
        }
        List<PayType> folded = new ArrayList<>();
        for (PayType type : types) {
            // is_hide "1" means isShow was not "1". Folded entries keep their sorted order, and
            // one may still carry recommend "1" set by markDefaultRecommend.
            if ("1".equals(type.is_hide)) {
                folded.add(type);
            }
        }
        return folded.isEmpty() ? null : folded;
    }

    /**
     * The names of the folded pay types, joined with "、" (a reading); "" when none are folded.
     */
    public static String parsePayTypeSummary(JSONArray payTypeArray) {
        List<PayType> folded = parsePayTypeGroup(payTypeArray);
        StringBuilder summary = new StringBuilder();
        if (folded != null) {
            for (PayType type : folded) {
                // The separator goes only between names, so ["A","B","C"] gives "A、B、C". An entry
                // with an empty name still adds its separator.
                if (summary.length() > 0) {
                    summary.append("、");
                }
                summary.append(type.name);
            }
        }
        return summary.toString();
    }
}
