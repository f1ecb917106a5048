package com.iqiyi.vipcashier.model;

import com.iqiyi.payment.paytype.models.PayType;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The VIP cashier's pay result page: the result query's code and the rows the page lists (each a
 * VipResultViewModel), with the parts the rows and the result views read.
 */
public class VipPayResultData extends PayBaseModel {
    public String code = "";
    public String message = "";
    public List<VipResultViewModel> models;
    public FloatLayer floatLayer;

    /** A package offered on the result page, bought there with one of its pay types. */
    public static class Good {
        public int index;
        public String name = "";
        public String subheading = "";
        public String productCode = "";
        public String skuId = "";
        public int price;
        public int amount;
        public String payAutoRenew = "";
        public boolean showPasswordFreeWindow;
        public String tips = "";
        public String tipsType = "";
        public String pictureUrl = "";
        public String adwordText = "";
        public String buttonText = "";
        public List<PayType> payTypeList;
    }

    public static class BigTitle {
        public String name = "";
    }

    public static class ResultInfo {
        public int realFee;
        public String productCode = "";
        public String openDuration = "";
        public String openDurationUnit = "";
        public String openVipName = "";
        public boolean hasGift;
        public String giftDuration = "";
        public String giftDurationUnit = "";
        public String giftVipName = "";
        public String deadline = "";
        public String moreDetailText = "";
        public String moreDetailUrl = "";
        public String moreDetailUrlType = "";
        public boolean autoRenew;
        public String autoRenewTime = "";
        public Privilege privilege;
    }

    public static class Privilege {
        public String icon = "";
        public String url = "";
        public String urlType = "";
    }

    public static class BottomPrivilegeInfo {
        public String id = "";
        public String productName = "";
        public String productAmount = "";
        public String productUnit = "";
        public String resultPageButtonText = "";
        public String resultPageButtonParam = "";
        public String resultPageButtonParamType = "";
    }

    public static class MarketResult {
        public String id = "";
        public String adwordText = "";
        public String bottomPictureUrl = "";
        public String buttonParam = "";
        public String buttonParamType = "";
    }

    public static class GiftProduct {
        public String nameText = "";
        public String noticeText = "";
        public String obtainTimeText = "";
        public String obtainButtonText = "";
        public String compactBackgroundUrl = "";
        public String fullBackgroundUrl = "";
        public String linkType = "";
        public String linkUrl = "";
        public String pingbackKey = "";
    }

    public static class ExclusiveGift {
        public String title = "";
        public String subTitle = "";
        public String buttonText = "";
        public String linkType = "";
        public String linkValue = "";
        public String statsKey = "";
    }

    public static class ExclusiveGiftGroup {
        public String title = "";
        public List<ExclusiveGift> gifts;
    }

    public static class WelfareEntry {
        public String welfareCode = "";
        public String title = "";
        public String subTitle = "";
        public String imageUrl = "";
        public String buttonText = "";
        public String url = "";
        public String urlType = "";
    }

    public static class WelfareSection {
        public String title = "";
        public String moreText = "";
        public String moreUrl = "";
        public List<WelfareEntry> welfareList;
    }

    /** The floating ball the page shows over a paid result: its picture and the page it opens. */
    public static class FloatLayer {
        public String pictureUrl = "";
        public String url = "";
    }
}
