/*
 * Turns the purchase-page response into a VipPayData in one pass over "data". Plain strings,
 * extParams, userInfo, the resource groups and the storeNodeLocations entries are read first. The
 * auto-renew Location read from storeNodeLocations, the "autoRenewRemindBubble" flag and
 * showAutoRenew are then copied into every product built by readProduct. Each product's pay types
 * are filtered against a method list picked from the package kind and app_lm, then sorted, and
 * recommendPayType leaves one pay type marked "1" unless the coupon branch finds no replacement.
 * Product lists are sorted, and recommend makes sure at least one product in each is marked. Style
 * "2" then merges both lists into productList.
 */
package com.iqiyi.pay.vip.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.AppInstallUtil;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PackageUtil;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.vip.constants.SupportVipPayTypes;
import com.iqiyi.pay.vip.models.AutoRenewTip;
import com.iqiyi.vipcashier.model.CommodityLocation;
import com.iqiyi.pay.vip.models.CouponInfo;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipPayData;
import com.iqiyi.pay.vip.models.VipProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipPayDataParser extends PayBaseParser<VipPayData> {

    @Nullable
    @Override
    public VipPayData parse(@NonNull JSONObject json) {
        // The model is built before the null check; on null input it is thrown away and the method
        // returns null despite the @NonNull annotation.
        VipPayData data = new VipPayData();
        if (json == null) {
            return null;
        }

        // code and msg are read even when "data" is missing, so an error response still carries
        // its code and message.
        data.code = json.optString("code", "");
        data.msg = json.optString("msg", "");

        JSONObject dataObj = json.optJSONObject("data");
        if (null != dataObj) {
            data.platform = dataObj.optString("platform", "");
            data.peopleIds = dataObj.optString("peopleIds", "");
            data.name = dataObj.optString("name", "");
            data.serviceCode = dataObj.optString("serviceCode", "");
            data.pid = dataObj.optString("pid", "");
            data.showCoupon = dataObj.optString("showCoupon", "");
            data.app_lm = dataObj.optString("app_lm", "");
            data.lang = dataObj.optString("lang", "");
            data.suiteABTestGroupId = dataObj.optString("suiteABTestGroupId", "");
            data.productStyle = dataObj.optString("selectMonthesStyle", "");
            data.vipType = dataObj.optString("vipType", "");
            data.vipTypeName= dataObj.optString("vipTypeName", "");

            // optBoolean returns false when the key is missing; the value is not stored on data
            // but passed to every product's AutoRenewTip.
            boolean autoRenewRemindBubble = dataObj.optBoolean("autoRenewRemindBubble");
            data.showAutoRenew = dataObj.optString("showAutoRenew", "");

            JSONObject extObj = dataObj.optJSONObject("extParams");
            if (null != extObj) {
                data.enableCustomCheckout = extObj.optString("enableCustomCheckout", "");
            }

            JSONObject userObj = dataObj.optJSONObject("userInfo");
            if (null != userObj) {
                data.userInfo = new UserInfo();
                data.userInfo.isAutoRenewing = userObj.optString("isAutoRenewing", "");
                data.userInfo.isOnceAutoRenew = userObj.optString("isOnceAutoRenew", "");
                data.userInfo.isBindMobile = userObj.optString("isBindMobile", "");
                data.userInfo.isVipUser = userObj.optString("isVipUser", "");
                data.userInfo.vipSuperscript = userObj.optString("vipSuperscript", "");
                data.userInfo.vipDeadline = userObj.optString("vipDeadline", "");
                // Cuts the deadline at its first space, so "a b c" becomes "a"; a value with no
                // space is kept whole.
                if (data.userInfo.vipDeadline.contains(" ")) {
                    int firstIndex = data.userInfo.vipDeadline.indexOf(" ");
                    String deadline = data.userInfo.vipDeadline.substring(0, firstIndex);
                    data.userInfo.vipDeadline = deadline;
                }
            }
            //获取资源位置组
            JSONArray mArray = dataObj.optJSONArray("resourceLocationGroup");
            // Without the array, mResourceLocationGroups stays null rather than becoming an empty
            // list.
            if (null != mArray) {
                parseResourceLocationGroup(data, mArray);
            }
            // 获取区域其他信息
            Location autoRenewInfo = new Location();
            JSONObject locationObj = dataObj.optJSONObject("storeNodeLocations");
            if (null != locationObj) {
                data.customServiceData = readLocation(locationObj.optJSONObject("customServiceLocation"));
                data.productTitleData = readLocation(locationObj.optJSONObject("vipTypeLocation"));
                autoRenewInfo = readLocation(locationObj.optJSONObject("autoRenewServiceDeclarationLocation"));
                data.morePrivilegeData = readLocation(locationObj.optJSONObject("morePrivilegesLocation"));
                data.commonQuesData = readLocation(locationObj.optJSONObject("FAQLocation"));
                data.expcodeData = readLocation(locationObj.optJSONObject("expCardExchangeLocation"));
                // The JSONArray overload of readLocation returns null for an empty or missing
                // array, never an empty list.
                data.privilegeList = readLocation(locationObj.optJSONArray("privilegeGroupLocation"));
                data.agreementList = readLocation(locationObj.optJSONArray("agreementGroupLocation"));
                data.upGoodsTitleData = readLocation(locationObj.optJSONObject("otherCommoditySellTitleOne"));
                data.downGoodsTitleData = readLocation(locationObj.optJSONObject("otherCommoditySellTitleTwo"));
                data.upGoodsList = readVipGoods(locationObj.optJSONArray("otherCommoditySellLocationOne"));
                data.downGoodsList = readVipGoods(locationObj.optJSONArray("otherCommoditySellLocationTwo"));
                data.youngVipShowLocation1 = readLocation(locationObj.optJSONObject("youngVipShowLocation1"));
                data.youngVipShowLocation2 = readLocation(locationObj.optJSONObject("youngVipShowLocation2"));
                data.youngVipShowLocation3 = readLocation(locationObj.optJSONObject("youngVipShowLocation3"));
            }

            // PackageUtil.isSdkPackage() is checked first, so it wins over app_lm "tw"; any other
            // case keeps PAYMETHODS_VIP.
            String[] payMethods = SupportVipPayTypes.PAYMETHODS_VIP;
            if (PackageUtil.isSdkPackage()) {
                payMethods = SupportVipPayTypes.PAYMETHODS_VIP_FORSDK;
            } else if ("tw".equals(data.app_lm)) {
                payMethods = SupportVipPayTypes.PAYMETHODS_VIP_TW;
            }


            JSONArray selectMonthesArray = dataObj.optJSONArray("selectMonthes");
            if (null != selectMonthesArray) {

                List<VipProduct> productList = new ArrayList<VipProduct>();
                for (int i = 0; i < selectMonthesArray.length(); i++) {
                    JSONObject productObj = selectMonthesArray.optJSONObject(i);
                    if (null != productObj) {
                        // readProduct returns null only for null input, and productObj is non-null
                        // here, so no null enters the list.
                        VipProduct product = readProduct(productObj, payMethods, autoRenewInfo, autoRenewRemindBubble, data.showAutoRenew);
                        productList.add(product);
                    }
                }

                // recommend runs after sorting, so the fallback mark falls on the first product in
                // sorted order.
                data.productList = PayBaseModel.sort(productList);
                recommend(data.productList);
            }

            JSONArray autoMonthesArray = dataObj.optJSONArray("autoRenewSelectMonths");
            if (null != autoMonthesArray) {
                // Built the same way as productList, with the same payMethods and auto-renew
                // inputs.
                List<VipProduct> autoProduprodctList = new ArrayList<VipProduct>();

                for (int i = 0; i < autoMonthesArray.length(); i++) {
                    JSONObject productObj = autoMonthesArray.optJSONObject(i);
                    if (null != productObj) {
                        VipProduct product = readProduct(productObj, payMethods, autoRenewInfo, autoRenewRemindBubble, data.showAutoRenew);
                        autoProduprodctList.add(product);
                    }
                }
                data.autoProductList = PayBaseModel.sort(autoProduprodctList);
                recommend(data.autoProductList);
            }
            // Normal products come before auto-renew products, and the merged list is sorted
            // again. recommend only adds a mark when none exists, so marks already set in both
            // source lists stay.
            if ("2".equals(data.productStyle)) { // 混合样式时， 将两类数据放在一起
                List<VipProduct> newList = new ArrayList<>();
                if (data.productList != null && data.productList.size() > 0) {
                    newList.addAll(data.productList);
                }
                if (data.autoProductList != null && data.autoProductList.size() > 0) {
                    newList.addAll(data.autoProductList);
                }
                data.productList = PayBaseModel.sort(newList);
                recommend(data.productList);
                data.autoProductList = null;
            }
        }


        return data;
    }

    /**
     * Replaces any earlier list with a new one and skips array entries that are not objects. A
     * missing "interval" reads as 0, and a negative one such as -5 is clamped to 0.
     */
    private void parseResourceLocationGroup(@NonNull VipPayData data, @NonNull JSONArray array) {
        data.mResourceLocationGroups = new ArrayList<ResourceLocationGroup>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject mJSONObject = array.optJSONObject(i);
            if (null != mJSONObject) {
                ResourceLocationGroup group = new ResourceLocationGroup();
                group.style = mJSONObject.optString("style");
                group.text = mJSONObject.optString("text");
                group.imgUrl = mJSONObject.optString("imgUrl");
                group.redirectUrl = mJSONObject.optString("redirectUrl");
                group.isScrollable = mJSONObject.optString("isScrollable");
                group.interval = mJSONObject.optInt("interval");
                if (group.interval < 0) {
                    //解析数据时为避免非法数据而做的异常处理
                    group.interval = 0;
                }
                data.mResourceLocationGroups.add(group);
            }
        }
    }

    /**
     * Returns null only for null input. sort defaults to 0, needPayFee and privilege to -1, and
     * the strings to "". exPromotion comes from the "balance" key, and supportPurchase is read
     * with true passed as the default.
     */
    private PayType readPayType(JSONObject payTypeJson) {
        if (null != payTypeJson) {
            PayType payType = new PayType();
            payType.sort = payTypeJson.optInt("sort", 0);
            payType.promotion = payTypeJson.optString("promotion", "");
            payType.name = payTypeJson.optString("name", "");
            payType.payType = payTypeJson.optString("payType", "");
            payType.recommend = payTypeJson.optString("recommend", "");
            payType.exPromotion = payTypeJson.optString("balance");
            payType.supportPurchase = readBoolean(payTypeJson, "supportPurchase", true);
            payType.needPayFee = payTypeJson.optInt("needPayFee", -1);
            payType.privilege = payTypeJson.optInt("privilege", -1);
            return payType;
        }
        return null;
    }

    /**
     * Numeric fields amount, sort, price, originalPrice, needPayFee and privilege default to -1,
     * while giftMonths and id default to 0 and type defaults to 1. The auto-renew text, icon and
     * url come from the shared Location passed in, not from the product JSON.
     */
    private VipProduct readProduct(JSONObject json, String[] payMethods, Location autoRenew, boolean autoRenewRemindBubble, String showAutoRenew) {
        if (null != json) {
            VipProduct product = new VipProduct();
            product.amount = json.optInt("amount", -1);
            product.payAutoRenew = json.optString("payAutoRenew", "");
            product.sort = json.optInt("sort", -1);
            product.price = json.optInt("price", -1);
            product.originalPrice = json.optInt("originalPrice", -1);
            product.giftMonths = json.optInt("giftMonths");
            product.marketingPositionWords = json.optString("marketingPositionWords");
            product.marketingPositionUrl = json.optString("marketingPositionUrl");
            product.id = json.optLong("id");
            product.promotion = json.optString("promotion", "");
            product.needPayFee = json.optInt("needPayFee", -1);
            product.privilege = json.optInt("privilege", -1);
            product.recommend = json.optString("recommend", "");
            product.unit = json.optString("unit", "");
            product.moneyUnit = json.optString("moneyUnit", "");
            product.peopleId = json.optString("peopleId", "");
            product.text3 = json.optString("text3", "");
            product.appId = json.optString("appId", "");

            product.autoRenew = new AutoRenewTip();
            product.autoRenew.autorenewTip = json.optString("autorenewTip", "");

            product.autoRenew.autoRenewRemindBubble = autoRenewRemindBubble;
            product.autoRenew.showAutoRenew = showAutoRenew;

            // autoRenew is null when storeNodeLocations exists without the auto-renew entry; the
            // tip then keeps only autorenewTip and the two flags.
            if (null != autoRenew) { // 通过storeNodeLocations中动态下发文案
                product.autoRenew.text = autoRenew.text;
                product.autoRenew.icon = autoRenew.icon;
                product.autoRenew.url = autoRenew.url;
            }
            product.type = json.optInt("type", 1);

            JSONObject couponInfoObj = readObj(json, "couponInfo");

            if (null != couponInfoObj) {

                // CouponInfo parses itself in its constructor; its couponCode later decides which
                // branch recommendPayType takes.
                product.mVipCouponInfo = new CouponInfo(couponInfoObj);
            }

            // Without "payTypeOptions", payTypes is left as VipProduct sets it and
            // recommendPayType is not called.
            JSONArray array = json.optJSONArray("payTypeOptions");
            if (null != array) {
                List<PayType> payTypeList = new ArrayList<PayType>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject payTypeJson = array.optJSONObject(i);
                    if (null != payTypeJson) {
                        PayType payType = null;
                        String type = payTypeJson.optString("payType", "");
                        // When PayBaseInfoUtils.isGoogleChannel() is true, a type matching
                        // isVipAliPayType is dropped unless AppInstallUtil.getAlipayInstalledFlag
                        // reports true, and one matching isVipBaiduPayType is always dropped.
                        // Every other type is kept only when isSupportPayType accepts it for
                        // payMethods.
                        if (((PayBaseInfoUtils.isGoogleChannel() && PayTypeSupportHelper.isVipAliPayType(type)) && !AppInstallUtil.getAlipayInstalledFlag(QYPayManager.getInstance().mContext))
                                || (PayBaseInfoUtils.isGoogleChannel() && PayTypeSupportHelper.isVipBaiduPayType(type))) {
                            payType = null;
                        } else if (PayTypeSupportHelper.isSupportPayType(type, payMethods)) {
                            payType = readPayType(payTypeJson);
                        }

                        if (payType != null) {
                            payTypeList.add(payType);
                        }
                    }
                }

                // Sorting comes before recommendPayType so that its fallback and forward scan
                // follow the sorted order.
                product.payTypes = PayBaseModel.sort(payTypeList);

                recommendPayType(product);
            }
            return product;

        }
        return null;
    }

    /**
     * Keeps the first product marked "1" and changes nothing else. If none is marked, the first
     * product gets "1", so ["0","0"] becomes ["1","0"] while ["0","1","1"] stays as it is. An
     * empty list is left alone.
     */
    private void recommend(List<VipProduct> productList) {
        int recommendIndex = 0;
        boolean doesMarked = false;
        for (int i = 0; i < productList.size(); i++) {
            if ("1".equals(productList.get(i).recommend)) {
                doesMarked = true;
                recommendIndex = i;
                break;
            }
        }
        if (!doesMarked && productList.size() > 0) {
            productList.get(recommendIndex).recommend = "1";
        }
    }

    /**
     * Keeps only the first "1" mark: ["1","0","1"] becomes ["1","0","0"], and with no mark the
     * first type gets "1". With a non-empty couponCode and the marked type "326" or "327", that
     * mark is removed and the next type from there that is not 326, 327 or 302 gets "1". For
     * example, [326, 302, 10] becomes 10 marked, and if no such type exists none stays marked.
     * Without a coupon, isRecommendGoogle is true only when the marked type is 326 or 327.
     */
    private void recommendPayType(VipProduct product) {
        if (product.payTypes != null && product.payTypes.size() > 0) {
            int recommendPayTypeIndex = 0;
            boolean doesPayTypeMarked = false;
            for (int i = 0; i < product.payTypes.size(); i++) {
                if ("1".equals(product.payTypes.get(i).recommend)) {
                    if (!doesPayTypeMarked) {
                        recommendPayTypeIndex = i;
                        doesPayTypeMarked = true;
                    } else {
                        product.payTypes.get(i).recommend = "0";
                    }
                }
            }

            if (!doesPayTypeMarked) {
                recommendPayTypeIndex = 0;
                product.payTypes.get(recommendPayTypeIndex).recommend = "1";
            }

            if (product.mVipCouponInfo != null && !BaseCoreUtil.isEmpty(product.mVipCouponInfo.couponCode)) {
                // payType cannot be null here because readPayType defaults it to "", so equals is
                // called on a string.
                if (product.payTypes.get(recommendPayTypeIndex).payType.equals("326") || product.payTypes.get(recommendPayTypeIndex).payType.equals("327")) {
                    product.payTypes.get(recommendPayTypeIndex).recommend = "0";
                    product.isRecommendGoogle = false;
                    // The scan starts at the unmarked index itself, which is skipped because it is
                    // 326 or 327, so only later types can take the mark.
                    for (int i = recommendPayTypeIndex; i < product.payTypes.size(); i++) {
                        if (product.payTypes.get(i).payType.equals("326") || product.payTypes.get(i).payType.equals("327") || product.payTypes.get(i).payType.equals("302")) {
                            continue;
                        } else {
                            product.payTypes.get(i).recommend = "1";
                            break;
                        }
                    }
                }
            } else {
                // With a coupon whose recommended type is not 326 or 327, this branch is skipped
                // and isRecommendGoogle keeps its earlier value.
                if (product.payTypes.get(recommendPayTypeIndex).payType.equals("326") || product.payTypes.get(recommendPayTypeIndex).payType.equals("327"))
                    product.isRecommendGoogle = true;
                else
                    product.isRecommendGoogle = false;
            }
        }
    }

    /**
     * Returns null for null input; missing icon, text or url keys become empty strings through
     * optString.
     */
    private Location readLocation(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Location lo = new Location();
        lo.icon = obj.optString("icon");
        lo.text = obj.optString("text");
        lo.url = obj.optString("url");
        return lo;
    }

    /**
     * Non-object entries give null from the object overload and are skipped. A result with no
     * entries is returned as null, so callers never see an empty list.
     */
    private List<Location> readLocation(JSONArray obj) {
        if (obj == null) {
            return null;
        }
        List<Location> locationList = new ArrayList<>();
        for (int i = 0; i < obj.length(); i++) {
            Location location = readLocation(obj.optJSONObject(i));
            if (location != null) {
                locationList.add(location);
            }
        }
        if (locationList.size() >= 1) {
            return locationList;
        } else {
            return null;
        }
    }

    /**
     * Entries that are not objects are skipped, and missing keys become empty strings. As with
     * readLocation, an empty result comes back as null instead of an empty list.
     */
    private List<CommodityLocation> readVipGoods(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<CommodityLocation> locationList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                CommodityLocation lo = new CommodityLocation();
                lo.icon = array.optJSONObject(i).optString("icon");
                lo.text = array.optJSONObject(i).optString("text");
                lo.url = array.optJSONObject(i).optString("url");
                lo.subheading = array.optJSONObject(i).optString("subheading");
                lo.marketingText = array.optJSONObject(i).optString("marketingText");
                lo.fc = array.optJSONObject(i).optString("fc");
                lo.defaultShow = array.optJSONObject(i).optString("defaultShow");
                lo.urlType = array.optJSONObject(i).optString("urlType");
                lo.vipType = array.optJSONObject(i).optString("vipType");
                locationList.add(lo);
            }
        }
        if (locationList.size() >= 1) {
            return locationList;
        } else {
            return null;
        }
    }
}
