package com.iqiyi.vipcashier.autorenew.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.model.Location;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the auto-renew management answer: code and msg at the top, the page under "data". Each
 * member is read under its own name.
 */
public class AutoRenewDataParser extends PayBaseParser<AutoRenewData> {

    @Override
    @Nullable
    public AutoRenewData parse(@NonNull JSONObject json) {
        AutoRenewData result = new AutoRenewData();
        result.code = readString(json, "code");
        result.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            JSONArray vips = readArr(data, "autoRenewVipList");
            if (vips != null) {
                result.autoRenewVipList = new ArrayList<>();
                for (int i = 0; i < vips.length(); i++) {
                    JSONObject item = readObj(vips, i);
                    if (item != null) {
                        result.autoRenewVipList.add(readVip(item));
                    }
                }
            }
            JSONArray products = readArr(data, "productRecommendInfoList");
            if (products != null) {
                result.productRecommendInfoList = new ArrayList<>();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject item = readObj(products, i);
                    if (item != null) {
                        result.productRecommendInfoList.add(readProduct(item));
                    }
                }
            }
            result.servicePromiseTitleLocation = readLocation(readObj(data, "servicePromiseTitleLocation"));
            result.servicePromiseGroupLocationList = readLocations(readArr(data, "servicePromiseGroupLocationList"));
            result.autoRenewServiceAgreementLocation = readLocation(readObj(data, "autoRenewServiceAgreementLocation"));
            result.helpAndFeedbackLocation = readLocation(readObj(data, "helpAndFeedbackLocation"));
            result.managementPageBottomLogoLocation = readLocation(readObj(data, "managementPageBottomLogoLocation"));
        }
        return result;
    }

    private AutoRenewData.AutoRenewVip readVip(JSONObject item) {
        AutoRenewData.AutoRenewVip vip = new AutoRenewData.AutoRenewVip();
        vip.vipType = readString(item, "vipType");
        vip.productName = readString(item, "productName");
        vip.autoRenewProductLocation = readLocation(readObj(item, "autoRenewProductLocation"));
        vip.vipTypeLocation = readLocation(readObj(item, "vipTypeLocation"));
        vip.doPayTime = readString(item, "doPayTime");
        vip.allDutTypeDutTimeTips = readString(item, "allDutTypeDutTimeTips");
        vip.price = readString(item, "price");
        vip.originalDutPrice = readString(item, "originalDutPrice");
        vip.dutFailMsg = readString(item, "dutFailMsg");
        vip.isIosPaytype = readBoolean(item, "isIosPaytype");
        vip.isTelPayType = readBoolean(item, "isTelPayType");
        vip.hideCancelBtn = readBoolean(item, "hideCancelBtn");
        vip.dataUpdateTime = readString(item, "dataUpdateTime");
        vip.payInfoExplanation = readString(item, "payInfoExplanation");
        JSONArray payTypes = readArr(item, "havePaytypeList");
        if (payTypes != null) {
            vip.havePaytypeList = new ArrayList<>();
            for (int i = 0; i < payTypes.length(); i++) {
                JSONObject obj = readObj(payTypes, i);
                if (obj != null) {
                    AutoRenewData.PayTypeInfo payType = new AutoRenewData.PayTypeInfo();
                    payType.tipkey = readInt(obj, "tipkey");
                    payType.tipvalue = readString(obj, "tipvalue");
                    payType.dutTimeTips = readString(obj, "dutTimeTips");
                    payType.methodTips = readString(obj, "methodTips");
                    payType.cancelTips = readString(obj, "cancelTips");
                    vip.havePaytypeList.add(payType);
                }
            }
        }
        JSONObject giftArea = readObj(item, "renewGiftArea");
        if (giftArea != null) {
            vip.renewGiftArea = new AutoRenewData.RenewGiftArea();
            vip.renewGiftArea.title = readString(giftArea, "title");
            vip.renewGiftArea.description = readString(giftArea, "description");
            vip.renewGiftArea.sendRecordUrl = readString(giftArea, "sendRecordUrl");
            JSONArray cards = readArr(giftArea, "giftCardList");
            if (cards != null) {
                vip.renewGiftArea.giftCardList = new ArrayList<>();
                for (int i = 0; i < cards.length(); i++) {
                    JSONObject obj = readObj(cards, i);
                    if (obj != null) {
                        AutoRenewData.GiftCard card = new AutoRenewData.GiftCard();
                        card.highVersionImgUrl = readString(obj, "highVersionImgUrl");
                        card.title = readString(obj, "title");
                        card.promotionText = readString(obj, "promotionText");
                        card.buttonText = readString(obj, "buttonText");
                        card.colorValue = readString(obj, "colorValue");
                        card.detailDisplayMode = readInt(obj, "detailDisplayMode");
                        card.detailTips = readString(obj, "detailTips");
                        card.detailUrl = readString(obj, "detailUrl");
                        card.detailLinkType = readString(obj, "detailLinkType");
                        vip.renewGiftArea.giftCardList.add(card);
                    }
                }
            }
        }
        vip.exclusiveRightsTitleLocation = readLocation(readObj(item, "exclusiveRightsTitleLocation"));
        vip.exclusiveRightsGroupLocationList = readLocations(readArr(item, "exclusiveRightsGroupLocationList"));
        vip.exclusiveRightsDarkGroupLocationList = readLocations(readArr(item, "exclusiveRightsDarkGroupLocationList"));
        JSONArray gifts = readArr(item, "exclusiveGiftInfoList");
        if (gifts != null) {
            vip.exclusiveGiftInfoList = new ArrayList<>();
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject obj = readObj(gifts, i);
                if (obj != null) {
                    AutoRenewData.ExclusiveGiftInfo gift = new AutoRenewData.ExclusiveGiftInfo();
                    gift.giftImgUrl = readString(obj, "giftImgUrl");
                    gift.description = readString(obj, "description");
                    gift.promotionText = readString(obj, "promotionText");
                    gift.buttonText = readString(obj, "buttonText");
                    gift.linkType = readString(obj, "linkType");
                    gift.buttonUrl = readString(obj, "buttonUrl");
                    gift.productAmount = readString(obj, "productAmount");
                    gift.autoRenew = readString(obj, "autoRenew");
                    gift.vipCashierType = readString(obj, "vipCashierType");
                    gift.interfaceCode = readString(obj, "interfaceCode");
                    gift.strategyCode = readString(obj, "strategyCode");
                    gift.coverCode = readString(obj, "coverCode");
                    gift.fc = readString(obj, "fc");
                    gift.fv = readString(obj, "fv");
                    gift.marketExtendContent = readString(obj, "marketExtendContent");
                    vip.exclusiveGiftInfoList.add(gift);
                }
            }
        }
        return vip;
    }

    private AutoRenewData.ProductInfo readProduct(JSONObject item) {
        AutoRenewData.ProductInfo info = new AutoRenewData.ProductInfo();
        info.vipType = readString(item, "vipType");
        info.title = readString(item, "title");
        info.subTitle = readString(item, "subTitle");
        info.iconUrl = readString(item, "iconUrl");
        info.backgroundUrl = readString(item, "backgroundUrl");
        info.nightBackgroundUrl = readString(item, "nightBackgroundUrl");
        info.price = readString(item, "price");
        info.priceText = readString(item, "priceText");
        info.originalPrice = readString(item, "originalPrice");
        info.buttonText = readString(item, "buttonText");
        info.actionType = readString(item, "actionType");
        info.actionValue = readString(item, "actionValue");
        info.actionExtra = readString(item, "actionExtra");
        info.actionParams = readString(item, "actionParams");
        info.actionSource = readString(item, "actionSource");
        info.actionTag = readString(item, "actionTag");
        info.pageCode = readString(item, "pageCode");
        info.blockCode = readString(item, "blockCode");
        info.itemCode = readString(item, "itemCode");
        info.trackingExtra = readString(item, "trackingExtra");
        return info;
    }

    private List<Location> readLocations(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<Location> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Location location = readLocation(readObj(array, i));
            if (location != null) {
                list.add(location);
            }
        }
        return list;
    }

    private Location readLocation(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Location location = new Location();
        location.icon = readString(obj, "icon");
        location.darkIcon = readString(obj, "darkIcon");
        location.text = readString(obj, "text");
        location.url = readString(obj, "url");
        return location;
    }
}
