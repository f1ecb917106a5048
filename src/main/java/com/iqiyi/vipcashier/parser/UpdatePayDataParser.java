/*
 * Turns the upgrade payment response JSON into UpdatePayData. parse reads the top-level code and
 * msg. When "data" is present it fills prices, user info, resource groups, the two pay type lists
 * and the text locations from storeNodeLocations, then the products. Two texts from
 * storeNodeLocations are held in locals and passed to parseProducts, which attaches them to the
 * first product, so products must be parsed after the texts. The list helpers skip entries that
 * are not JSON objects.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.PriceFormatter;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.basepay.model.LocationParser;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.paytype.PayTypeUtil;
import com.iqiyi.basepay.paytype.constants.PayTypeConstants;
import com.iqiyi.basepay.paytype.models.PayType;
import com.iqiyi.vipcashier.model.CommodityLocation;
import com.iqiyi.vipcashier.model.GiftCardLocation;
import com.iqiyi.vipcashier.model.ResourceLocationGroup;
import com.iqiyi.vipcashier.model.UpdatePayData;
import com.iqiyi.vipcashier.model.UpdateProduct;
import com.iqiyi.vipcashier.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 补差支付信息数据解析器
 */
public class UpdatePayDataParser extends PayBaseParser<UpdatePayData>
{

    /**
     * Every path returns a new object. When "data" is absent, only code and msg are set.
     */
    @Nullable
    @Override
    public UpdatePayData parse(@NonNull JSONObject srcJson)
    {
        UpdatePayData payData = new UpdatePayData();
        payData.code = srcJson.optString("code", "");
        payData.msg = srcJson.optString("msg", "");

        JSONObject data = srcJson.optJSONObject("data");
        // These locals default to an empty string, so parseProducts gets "" rather than null when
        // storeNodeLocations is missing.
        String line2Title1 = "";
        String maxAdditionBubble = "";
        if (data != null)
        {
            payData.pid = data.optString("pid", "");
            payData.productName = data.optString("productName", "");
            payData.showAutoRenew = data.optString("showAutoRenew", "");
            payData.autoRenewRemindBubble = data.optBoolean("autoRenewRemindBubble");
            payData.price = data.optInt("price");
            payData.normalPrice = data.optInt("normalPrice");
            // Set whenever "data" exists, even when normalPrice is missing and optInt gives 0.
            payData.line2Title2 = PriceFormatter.formatPrice(payData.normalPrice) + "元/天";
            // Example: price 30 and normalPrice 20 give the formatted 30 plus "元/天". Equal prices,
            // or price lower than normalPrice, give "".
            if (payData.price > payData.normalPrice)
            {
                payData.line2Title3 = PriceFormatter.formatPrice(payData.price) + "元/天";
            } else {
                payData.line2Title3 = "";
            }
            payData.discountPrice = data.optInt("discountPrice");
            payData.autoRenewPrice = data.optInt("autoRenewPrice");
            payData.autoRenewDiscountPrice = data.optInt("autoRenewDiscountPrice");
            JSONObject userInfoJson = data.optJSONObject("userInfo");
            if (userInfoJson != null)
            {
                payData.userInfo = new UserInfo();
                payData.userInfo.isAutoRenewing = userInfoJson.optString("isAutoRenewing", "");
                payData.userInfo.isOnceAutoRenew = userInfoJson.optString("isOnceAutoRenew", "");
                payData.userInfo.isBindMobile = userInfoJson.optString("isBindMobile", "");
                payData.userInfo.isVipUser = userInfoJson.optString("isVipUser", "");
                payData.userInfo.vipSuperscript = userInfoJson.optString("vipSuperscript", "");
                payData.userInfo.userAutoRenew = userInfoJson.optString("userAutoRenew", "");
                payData.userInfo.vipDeadline = userInfoJson.optString("vipDeadline", "");
                // Keeps only the text before the first space, so "X Y" becomes "X". The contains
                // check keeps indexOf from returning -1, which would make substring throw.
                if (payData.userInfo.vipDeadline.contains(" "))
                {
                    int end = payData.userInfo.vipDeadline.indexOf(" ");
                    String subStr = payData.userInfo.vipDeadline.substring(0, end);
                    payData.userInfo.vipDeadline = subStr;
                }
            }
            // When the array is missing, mResourceLocationGroups keeps its null initial value.
            JSONArray resourceLocationGroups = data.optJSONArray("resourceLocationGroup");
            if (resourceLocationGroups != null)
            {
                parseResourceLocationGroups(payData, resourceLocationGroups);
            }
            // 解析支付类型
            JSONArray common = data.optJSONArray("commonPayList");
            if (common != null)
            {
                payData.commonPayTypeList = parsePayTypes(common);
            }
            JSONArray dut = data.optJSONArray("dutPayList");
            if (dut != null)
            {
                payData.dutPayTypeList = parsePayTypes(dut);
            }
            JSONObject textsJson = data.optJSONObject("storeNodeLocations");
            if (textsJson != null)
            {
                payData.selectAllAndAutoRenewLocation = LocationParser.parseLocation(textsJson
                        .optJSONObject("selectAllAndAutoRenewLocation"));
                payData.selectPartAndAutoRenewLocation = LocationParser.parseLocation(textsJson
                        .optJSONObject("selectPartAndAutoRenewLocation"));
                payData.selectAllAndNotAutoRenewLocation = LocationParser.parseLocation(textsJson
                        .optJSONObject("selectAllAndNotAutoRenewLocation"));
                payData.selectPartAndNotAutoRenewLocation = LocationParser.parseLocation(textsJson
                        .optJSONObject("selectPartAndNotAutoRenewLocation"));
                payData.notSelectAutoRenewLocation = LocationParser.parseLocation(textsJson
                        .optJSONObject("notSelectAutoRenewLocation"));
                payData.autoRenewDiscountAndSelectAutoRenewPromotion = LocationParser.parseLocation(textsJson
                        .optJSONObject("autoRenewDiscountAndSelectAutoRenewPromotion"));
                payData.autoRenewDiscountAndNotSelectAutoRenewPromotion = LocationParser.parseLocation(textsJson
                        .optJSONObject("autoRenewDiscountAndNotSelectAutoRenewPromotion"));
                // For these title locations only the text is kept, and only when a Location comes
                // back.
                Location priceCardTopTitle = LocationParser.parseLocation(textsJson
                        .optJSONObject("priceCardTopTitle"));
                if (priceCardTopTitle != null)
                {
                    payData.line1Title = priceCardTopTitle.text;
                }
                Location priceCardLeftBubble = LocationParser.parseLocation(textsJson
                        .optJSONObject("priceCardLeftBubble"));
                if (priceCardLeftBubble != null)
                {
                    payData.line2Title1 = priceCardLeftBubble.text;
                }
                Location maxUpgradeDaysTip = LocationParser.parseLocation(textsJson
                        .optJSONObject("maxUpgradeDaysTip"));
                // Read from "data", not from storeNodeLocations. When it is missing, a tip "X"
                // gives "X天"; with "30" it gives "X30天".
                String canUpgradeMaxDays = data.optString("canUpgradeMaxDays", "");
                if (maxUpgradeDaysTip != null)
                {
                    payData.line3Title = maxUpgradeDaysTip.text + canUpgradeMaxDays + "天";
                }
                // userInfo is null when the userInfo object was missing, so this check depends on
                // userInfo being parsed earlier in the method.
                if (payData.userInfo != null && "1".equals(payData.userInfo.userAutoRenew)) {
                    payData.autoRenewServiceLocation = LocationParser.parseLocation(textsJson
                            .optJSONObject("autoRenewServiceLocation"));
                }
                payData.customServiceLocation = LocationParser.parseLocation(textsJson.
                        optJSONObject("customServiceLocation"));
                payData.corePriLeftTitle = LocationParser.parseLocation(textsJson.optJSONObject("vipPrivilegeTitleLocation"));
                payData.basePriLeftTitle = LocationParser.parseLocation(textsJson.optJSONObject("vipBasicRightTitleLocation"));
                payData.basePriList = LocationParser.parseLocationList(textsJson.optJSONArray("privilegeGroupLocation"));
                payData.corePriRightTitle = LocationParser.parseLocation(textsJson.optJSONObject("vipRightDescLocation"));
                payData.corePriBigImg = LocationParser.parseLocation(textsJson.optJSONObject("vipCoreRightPicLocation"));
                payData.agreementList = LocationParser.parseLocationList(textsJson.optJSONArray("agreementGroupLocation"));
                payData.commonQuesData = LocationParser.parseLocation(textsJson.optJSONObject("FAQLocation"));
                payData.upGoodsTitleData = LocationParser.parseLocation(textsJson.optJSONObject("otherCommoditySellTitleOne"));
                payData.downGoodsTitleData = LocationParser.parseLocation(textsJson.optJSONObject("otherCommoditySellTitleTwo"));
                // Both commodity lists use the null-instead-of-empty rule of
                // parseCommodityLocations.
                payData.upGoodsList = parseCommodityLocations(textsJson.optJSONArray("otherCommoditySellLocationOne"));
                payData.downGoodsList = parseCommodityLocations(textsJson.optJSONArray("otherCommoditySellLocationTwo"));
                payData.vipServiceAgreementLocation = LocationParser.parseLocation(textsJson.optJSONObject("vipServiceAgreementLocation"));
                payData.giftCardTitleLocation1 = LocationParser.parseLocation(textsJson.optJSONObject("giftCardTitleLocation1"));
                // Both gift card groups use the null-instead-of-empty rule of
                // parseGiftCardLocations.
                payData.giftCardLocationGroup1 = parseGiftCardLocations(textsJson.optJSONArray("giftCardLocationGroup1"));
                payData.giftCardTitleLocation2 = LocationParser.parseLocation(textsJson.optJSONObject("giftCardTitleLocation2"));
                payData.giftCardLocationGroup2 = parseGiftCardLocations(textsJson.optJSONArray("giftCardLocationGroup2"));
                Location arTitle = LocationParser.parseLocation(textsJson.optJSONObject("autoRenewDescTitle"));
                if (arTitle != null)
                {
                    payData.arTitle = arTitle.text;
                }
                // These two texts go into locals, not into payData. parseProducts uses them for
                // the first product only.
                Location line2Bubble = LocationParser.parseLocation(textsJson.optJSONObject("normalDiscountLocationPromotion"));
                line2Title1 = line2Bubble != null ? line2Bubble.text : "";
                Location maxAddtionBuble = LocationParser.parseLocation(textsJson.optJSONObject("amountListAllDaysBubble"));
                maxAdditionBubble = maxAddtionBuble != null ? maxAddtionBuble.text : "";
            }

            // Runs after the storeNodeLocations block so it sees the two bubble texts. Without
            // that block they stay "".
            JSONArray selectMonthes = data.optJSONArray("selectMonthes");
            if (selectMonthes != null)
            {
                payData.productList = parseProducts(selectMonthes, line2Title1, maxAdditionBubble);
            }
        }

        return payData;
    }

    /**
     * 从原始JSON数据中解析支付方式
     *
     * @return 支付方式列表
     */
    private List<PayType> parsePayTypes(JSONArray types)
    {
        // Callers already check for null, but a null argument still gives null here.
        if (types != null)
        {
            List<PayType> payTypeList = new ArrayList<>();
            // Records whether any kept entry has recommend equal to "1".
            boolean exist = false;
            for (int j = 0; j < types.length(); j++)
            {
                JSONObject typeJSON = types.optJSONObject(j);
                if (typeJSON == null)
                {
                    continue;
                }
                PayType payType = new PayType();
                payType.payType = typeJSON.optString("payType", "");
                // 遇到不支持的支付方式时停止解析
                if (!PayTypeUtil.isSupported(payType.payType, PayTypeConstants.SUPPORTED_PAY_TYPES))
                {
                    break;
                }
                payType.sort = typeJSON.optInt("sort", 0);
                payType.promotion = typeJSON.optString("promotion", "");
                payType.name = typeJSON.optString("name", "");
                payType.recommend = typeJSON.optString("recommend", "");
                if ("1".equals(payType.recommend))
                {
                    exist = true;
                }
                // optString without a default gives "" when "balance" is missing.
                payType.exPromotion = typeJSON.optString("balance");
                payTypeList.add(payType);
            }
            // When no entry is recommended, the first kept entry in JSON order is marked. An empty
            // list is left as is.
            if (!exist)
            {
                if (payTypeList.size() >= 1)
                {
                    PayType payType = payTypeList.get(0);
                    payType.recommend = "1";
                }
            }
            // Marking happens before PayBaseModel.sort, so the entry marked by default is chosen
            // by JSON order, not by sort value.
            return PayBaseModel.sort(payTypeList);
        }
        return null;
    }

    /**
     * The two bubble texts are attached only to the product at raw index 0.
     */
    private List<UpdateProduct> parseProducts(JSONArray products, String usualDiscountBubble, String maxAdditionBubble)
    {
        if (products != null)
        {
            List<UpdateProduct> productList = new ArrayList<>();
            for (int j = 0; j < products.length(); j++)
            {
                // j counts raw array positions. If entry 0 is not an object, no product gets
                // isAllUpgrade or the bubbles.
                JSONObject productJSON = products.optJSONObject(j);
                if (productJSON == null)
                {
                    continue;
                }
                UpdateProduct product = new UpdateProduct();
                product.price = productJSON.optInt("price");
                product.dayAmount = productJSON.optInt("dayAmount");
                product.name = productJSON.optString("showText");
                // Read as a string, so both JSON true and "TRUE" select the product. The code does
                // not require exactly one product to be selected.
                String selected = productJSON.optString("selected");
                if ("true".equalsIgnoreCase(selected))
                {
                    product.selected = true;
                } else {
                    product.selected = false;
                }
                // 是否是全部补差升级
                // 商品选择条目第一个默认为全部补差升级
                if (j == 0)
                {
                    product.isAllUpgrade = true;
                    // The whole-upgrade entry always shows days, so 90 gives "90天".
                    product.dayName = product.dayAmount + "天";
                    product.bubble = usualDiscountBubble;
                    product.dialogBubble = maxAdditionBubble;
                } else {
                    product.isAllUpgrade = false;
                    // Multiples of 30 show months and other counts show days. 90 gives "3个月" and
                    // 45 gives "45天". 0 also passes the check and gives "0个月".
                    if (product.dayAmount % 30 == 0)
                    {
                        product.dayName = (product.dayAmount / 30) + "个月";
                    } else {
                        product.dayName = product.dayAmount + "天";
                    }
                }
                // Prefixes the yuan sign to the formatted integer price.
                product.priceStr = "¥" + PriceFormatter.formatPrice(product.price);
                productList.add(product);
            }
            return productList;
        }

        return null;
    }

    /**
     * Replaces any earlier list on payData and skips entries that are not objects.
     */
    private void parseResourceLocationGroups(@NonNull UpdatePayData payData, @NonNull JSONArray resourceLocationGroups)
    {
        payData.mResourceLocationGroups = new ArrayList<>();

        for (int i = 0; i < resourceLocationGroups.length(); i++)
        {
            JSONObject jsonObject = resourceLocationGroups.optJSONObject(i);
            if (jsonObject == null)
            {
                continue;
            }

            ResourceLocationGroup group = new ResourceLocationGroup();
            group.style = jsonObject.optString("style");
            group.text = jsonObject.optString("text");
            group.imgUrl = jsonObject.optString("imgUrl");
            group.redirectUrl = jsonObject.optString("redirectUrl");
            group.isScrollable = jsonObject.optString("isScrollable");
            group.interval = jsonObject.optInt("interval");
            // A missing interval reads as 0 through optInt. Negative values are clamped to 0.
            if (group.interval < 0)
            {
                group.interval = 0;
            }

            payData.mResourceLocationGroups.add(group);
        }
    }

    /**
     * Returns null when the array is missing or has no object entries, so callers never get an
     * empty list.
     */
    private List<CommodityLocation> parseCommodityLocations(JSONArray locations)
    {
        if (locations == null)
        {
            return null;
        }
        List<CommodityLocation> locationList = new ArrayList<>();
        for (int i = 0; i < locations.length(); i++)
        {
            // Each field access repeats optJSONObject(i) on the same index.
            if (locations.optJSONObject(i) == null)
            {
                continue;
            }
            CommodityLocation location = new CommodityLocation();
            location.icon = locations.optJSONObject(i).optString("icon");
            location.text = locations.optJSONObject(i).optString("text");
            location.url = locations.optJSONObject(i).optString("url");
            location.subheading = locations.optJSONObject(i).optString("subheading");
            location.marketingText = locations.optJSONObject(i).optString("marketingText");
            location.fc = locations.optJSONObject(i).optString("fc");
            location.defaultShow = locations.optJSONObject(i).optString("defaultShow");
            location.urlType = locations.optJSONObject(i).optString("urlType");
            location.vipType = locations.optJSONObject(i).optString("vipType");
            locationList.add(location);
        }
        if (locationList.size() >= 1)
        {
            return locationList;
        } else {
            return null;
        }
    }

    /**
     * Same null rules as parseCommodityLocations: a missing array, or one without object entries,
     * gives null.
     */
    private List<GiftCardLocation> parseGiftCardLocations(JSONArray locations)
    {
        if (locations == null)
        {
            return null;
        }
        List<GiftCardLocation> locationList = new ArrayList<>();
        for (int i = 0; i < locations.length(); i++)
        {
            if (locations.optJSONObject(i) == null)
            {
                continue;
            }
            GiftCardLocation location = new GiftCardLocation();
            location.imgUrl = locations.optJSONObject(i).optString("imgUrl");
            location.title = locations.optJSONObject(i).optString("title");
            location.url = locations.optJSONObject(i).optString("url");
            location.subTitle = locations.optJSONObject(i).optString("subTitle");
            // bubble is read only when the title is non-empty. Otherwise this method does not
            // assign it.
            if (!StringUtils.isEmpty(location.title))
            {
                location.bubble = locations.optJSONObject(i).optString("bubble");
            }
            location.type = locations.optJSONObject(i).optString("type");
            location.fv = locations.optJSONObject(i).optString("fv");
            location.fc = locations.optJSONObject(i).optString("fc");
            location.vipType = locations.optJSONObject(i).optString("vipType");
            location.aCode = locations.optJSONObject(i).optString("aCode");
            location.sCode = locations.optJSONObject(i).optString("sCode");
            location.cCode = locations.optJSONObject(i).optString("cCode");
            locationList.add(location);
        }
        if (locationList.size() >= 1)
        {
            return locationList;
        } else {
            return null;
        }
    }
}
