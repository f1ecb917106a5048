package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.vipcashier.model.Location;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The auto-renew management page's data: the user's auto-renewed VIPs, or the products offered
 * when there are none, and the page's locations.
 */
public class AutoRenewData extends PayBaseModel {
    public String code;
    public String msg;

    public List<AutoRenewVip> autoRenewVipList;
    public List<ProductInfo> productRecommendInfoList;
    public Location servicePromiseTitleLocation;
    public List<Location> servicePromiseGroupLocationList;
    public Location autoRenewServiceAgreementLocation;
    public Location helpAndFeedbackLocation;
    public Location managementPageBottomLogoLocation;

    /** One auto-renewed VIP. */
    public static class AutoRenewVip {
        public String vipType;
        public String productName;
        public Location autoRenewProductLocation;
        public Location vipTypeLocation;
        public String doPayTime;
        public String allDutTypeDutTimeTips;
        public String price;
        public String originalDutPrice;
        public String dutFailMsg;
        public List<PayTypeInfo> havePaytypeList;
        public boolean isIosPaytype;
        public boolean isTelPayType;
        public boolean hideCancelBtn;
        public String dataUpdateTime;
        public String payInfoExplanation;
        public RenewGiftArea renewGiftArea;
        public Location exclusiveRightsTitleLocation;
        public List<Location> exclusiveRightsGroupLocationList;
        public List<Location> exclusiveRightsDarkGroupLocationList;
        public List<ExclusiveGiftInfo> exclusiveGiftInfoList;
    }

    /** A pay type an auto-renew deducts from. */
    public static class PayTypeInfo {
        public int tipkey;
        public String tipvalue;
        public String dutTimeTips;
        public String methodTips;
        public String cancelTips;
    }

    /** The gifts given with each renewal. */
    public static class RenewGiftArea {
        public String title;
        public String description;
        public String sendRecordUrl;
        public List<GiftCard> giftCardList;
    }

    public static class GiftCard {
        public String highVersionImgUrl;
        public String title;
        public String promotionText;
        public String buttonText;
        public String colorValue;
        public int detailDisplayMode;
        public String detailTips;
        public String detailUrl;
        public String detailLinkType;
    }

    public static class ExclusiveGiftInfo {
        public String giftImgUrl;
        public String description;
        public String promotionText;
        public String buttonText;
        public String linkType;
        public String buttonUrl;
        public String productAmount;
        public String autoRenew;
        public String vipCashierType;
        public String interfaceCode;
        public String strategyCode;
        public String coverCode;
        public String fc;
        public String fv;
        public String marketExtendContent;
    }

    /** A product offered when the user has no auto-renew. */
    public static class ProductInfo {
        public String vipType;
        public String title;
        public String subTitle;
        public String iconUrl;
        public String backgroundUrl;
        public String nightBackgroundUrl;
        public String price;
        public String priceText;
        public String originalPrice;
        public String buttonText;
        public String actionType;
        public String actionValue;
        public String actionExtra;
        public String actionParams;
        public String actionSource;
        public String actionTag;
        public String pageCode;
        public String blockCode;
        public String itemCode;
        public String trackingExtra;
    }

    /** A one-image VIP entry shown in a dialog. */
    public static class VipEntry {
        public int id;
        public boolean hasNightStyle;
        public String imageUrl;
        public String nightImageUrl;
        public int actionType;
        public String actionUrl;
        public String block1;
        public String block2;
        public String block3;
        public String block4;
        public String block5;
    }
}
