/*
 * Parses the VIP purchase response into a VipPayData: the top-level code and msg, scalar settings
 * from data, the resource, extension and user sub-objects, and two product lists, one for plain
 * months and one for auto-renew months. Each product is read by readProduct, which keeps only the
 * pay options supported for the current app region and reads each one through readPayType. Both
 * product lists are then sorted and passed to recommend so that one entry is marked recommended.
 * After parsing, parse reports responses with an unexpected code or too few products through
 * PayExceptionTools.
 */
package org.velreren.android.video.pay.order.parsers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.exception.PayExceptionTools;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.order.constants.SupportVipPayTypes;
import org.velreren.android.video.pay.order.models.TwUserInfo;
import org.velreren.android.video.pay.order.models.VipOrderCouponInfo;
import org.velreren.android.video.pay.order.models.VipPayData;
import org.velreren.android.video.pay.order.models.VipProduct;
import org.velreren.android.video.pay.order.models.VipResourceInfo;
import org.velreren.android.video.pay.paytype.PayTypeSupportHelper;
import org.velreren.android.video.pay.paytype.models.PayType;

public class VipPayDataParser extends PayBaseParser<VipPayData> {

    @Override
    public VipPayData parse(JSONObject obj) {
        VipPayData data = new VipPayData();
        // Unlike a missing data object, a null input returns null; a non-null input always returns
        // a model, and if data is absent only code and msg are set.
        if (obj == null) {
            data = null;
        } else {
            data.code = obj.optString("code", "");
            data.msg = obj.optString("msg", "");
            JSONObject o = obj.optJSONObject("data");
            if (o != null) {
                data.platform = o.optString("platform", "");
                data.peopleIds = o.optString("peopleIds", "");
                data.name = o.optString("name", "");
                data.serviceCode = o.optString("serviceCode", "");
                data.pid = o.optString("pid", "");
                data.autoRenewRemindBubble = o.optBoolean("autoRenewRemindBubble");
                data.forceBind = o.optString("forceBind", "");
                data.showCoupon = o.optString("showCoupon", "");
                data.showActCode = o.optString("showActCode", "");
                data.app_lm = o.optString("app_lm", "");
                data.lang = o.optString("lang", "");
                data.suiteABTestGroupId = o.optString("suiteABTestGroupId", "");
                data.productInfo = o.optString("productInfo", "");
                data.showAutoRenew = o.optString("showAutoRenew", "");

                //support types
                String supportPayTypes[] = SupportVipPayTypes.PAYMETHODS_VIP;
                // The supported pay method list is chosen once from app_lm and shared by both
                // product arrays, so a TW app_lm filters every product's pay options against
                // PAYMETHODS_VIP_TW.
                if (ContextUtil.isTWAppLm(data.app_lm)) {
                    supportPayTypes = SupportVipPayTypes.PAYMETHODS_VIP_TW;
                }

                // The resource model is constructed from whatever readObj returns, so
                // mVipResourceInfo is assigned whenever data is present.
                JSONObject resourceObj = readObj(o, "resourceInfo");
                data.mVipResourceInfo = new VipResourceInfo(resourceObj);

                //扩展参数
                JSONObject exp = o.optJSONObject("extParams");
                if (exp != null) {
                    data.enableCustomCheckout = exp.optString("enableCustomCheckout", "");
                }

                //台湾用户特异化信息
                JSONObject user_obj = o.optJSONObject("userInfo");
                // mTwUserInfo is only assigned here when userInfo exists, so readers must be ready
                // for it to be unset.
                if (user_obj != null) {
                    data.mTwUserInfo = new TwUserInfo();
                    data.mTwUserInfo.isAutoRenewing = user_obj.optString("isAutoRenewing", "");
                    data.mTwUserInfo.isOnceAutoRenew = user_obj.optString("isOnceAutoRenew", "");
                    data.mTwUserInfo.isBindMobile = user_obj.optString("isBindMobile", "");
                }
                //产品月包
                JSONArray ar = o.optJSONArray("selectMonthes");
                if (ar != null) {
                    List<VipProduct> list = new ArrayList<>();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject ar_o = ar.optJSONObject(i);
                        // Non-object entries are skipped, and readProduct is only given non-null
                        // objects here, so it returns a product for each kept entry.
                        if (ar_o != null) {
                            list.add(readProduct(ar_o, supportPayTypes));
                        }
                    }
                    // Sorting happens before recommend, so a default recommendation goes to the
                    // first product in sorted order, not in response order.
                    data.productList = (List<VipProduct>) PayBaseModel.sort(list);
                    recommend(data.productList);
                }

                //自动续费的产品月包
                JSONArray auto_ar = o.optJSONArray("autoRenewSelectMonths");
                // Parsed the same way as selectMonthes, with the same pay method filter, but into
                // autoProductList; a missing array leaves that list unassigned here.
                if (auto_ar != null) {
                    List<VipProduct> list = new ArrayList<>();
                    for (int i = 0; i < auto_ar.length(); i++) {
                        JSONObject ar_o = auto_ar.optJSONObject(i);
                        if (ar_o != null) {
                            list.add(readProduct(ar_o, supportPayTypes));
                        }
                    }
                    data.autoProductList = (List<VipProduct>) PayBaseModel.sort(list);
                    recommend(data.autoProductList);
                }
            }

            //log tool
            if (!"A00000".equals(data.code)) {
                PayExceptionTools.sendHighPriority("1", "VipPayDataParser", "\ncode:", data.code, "\nmsg:", data.msg);
            } else if (data.productList != null && data.productList.size() > 0) {
                if (data.productList.size() < 3) {
                    PayExceptionTools.sendHighPriority("1", "VipPayDataParser", "\ncode:", data.code, "\nmsg:", data.msg, "\nproduct size:", data.productList.size());
                }
            } else {
                PayExceptionTools.sendHighPriority("1", "VipPayDataParser", "\ncode:", data.code, "\nmsg:", data.msg, "\nproduct is empty");
            }

        }
        return data;
    }

    private PayType readPayType(JSONObject obj) {
        PayType payType;
        if (obj != null) {
            payType = new PayType();
            payType.sort = obj.optInt("sort", 0);
            payType.promotion = obj.optString("promotion", "");
            payType.name = obj.optString("name", "");
            payType.payType = obj.optString("payType", "");
            payType.recommend = obj.optString("recommend", "");
            // exPromotion is filled from the "balance" key, not from "promotion".
            payType.exPromotion = obj.optString("balance");
            payType.supportPurchase = readBoolean(obj, "supportPurchase", true);
            // needPayFee and privilege use -1 when absent, so a 0 read from the response stays
            // distinct from a missing value.
            payType.needPayFee = obj.optInt("needPayFee", -1);
            payType.privilege = obj.optInt("privilege", -1);
        } else {
            payType = null;
        }
        return payType;
    }

    private VipProduct readProduct(JSONObject obj, String payMethods[]) {
        VipProduct product;
        if (obj != null) {
            product = new VipProduct();
            // Missing numeric fields default to -1 here, while giftMonths and id default to 0 and
            // type defaults to 1, so callers checking for absence must use the matching value for
            // each field.
            product.amount = obj.optInt("amount", -1);
            product.payAutoRenew = obj.optString("payAutoRenew", "");
            product.sort = obj.optInt("sort", -1);
            product.price = obj.optInt("price", -1);

            product.originalPrice = obj.optInt("originalPrice", -1);
            product.giftMonths = obj.optInt("giftMonths");
            product.marketingPositionWords = obj.optString("marketingPositionWords");
            product.marketingPositionUrl = obj.optString("marketingPositionUrl");

            product.id = obj.optLong("id");
            product.promotion = obj.optString("promotion", "");
            product.needPayFee = obj.optInt("needPayFee", -1);
            product.privilege = obj.optInt("privilege", -1);
            product.recommend = obj.optString("recommend", "");
            product.unit = obj.optString("unit", "");
            product.moneyUnit = obj.optString("moneyUnit", "");
            product.peopleId = obj.optString("peopleId", "");
            product.text3 = obj.optString("text3", "");
            product.type = obj.optInt("type", 1);
            // A coupon model is attached only when readObj returns an object; otherwise
            // mVipCouponInfo is not assigned here.
            JSONObject couponObj = readObj(obj, "couponInfo");
            if (couponObj != null) {
                product.mVipCouponInfo = new VipOrderCouponInfo(couponObj);
            }
            //read arr payTypeOptions
            JSONArray payTypes = obj.optJSONArray("payTypeOptions");
            if (payTypes != null) {
                List<PayType> list = new ArrayList<>();
                PayType pay;
                for (int i = 0; i < payTypes.length(); i++) {
                    JSONObject type_obj = payTypes.optJSONObject(i);
                    if (type_obj != null) {
                        // An option is read only when isSupportPayType accepts its payType string
                        // against the given payMethods; rejected options are left out of the list.
                        if (PayTypeSupportHelper.isSupportPayType(type_obj.optString("payType", ""), payMethods)) {
                            pay = readPayType(type_obj);
                        } else {
                            pay = null;
                        }
                        if (pay != null) {
                            list.add(pay);
                        }
                    }
                }
                //sort
                product.payTypes = (List<PayType>) PayBaseModel.sort(list);
            }

        } else {
            product = null;
        }
        return product;
    }

    /**
     * 默认让第一个推荐
     */
    private void recommend(List<VipProduct> list) {
        // Ensures at least one product carries recommend "1": if any already does, nothing
        // changes; otherwise the first entry is set. For example recommends ["0", "", "2"] become
        // ["1", "", "2"], and an empty list is left alone.
        boolean exist = false;
        for (int i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).recommend)) {
                exist = true;
                break;
            }
        }
        if (!exist && list.size() > 0) {
            list.get(0).recommend = "1";
        }
    }
}
