package com.iqiyi.commoncashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The short-series unlock cashier's data for a program. shortType picks the page: 0 failed, 1 the
 * buy panel, 2 the unlock prompt, 3 rights exchanged by themselves.
 */
public class ShortProgramData extends PayBaseModel {
    public String code;
    public String msg;
    public int shortType;
    public DataBean data;

    public static class DataBean {
        public ExchangeRightInfoBean exchangeRightInfo;
        public MarketingInfoBean marketingInfoBean;
        public MicroSeriesInfoBean microSeriesInfo;
        public List<SuiteInfoBean> suiteInfos;
        public List<PayTypeInfoBean> payTypeInfoBeans;
    }

    public static class ExchangeRightInfoBean {
        public AutoExchangeInfoBean autoExchangeInfo;
        public ExchangePopUpInfoBean exchangePopUpInfo;
    }

    public static class AutoExchangeInfoBean {
        public boolean autoExchangeSuccess;
        public String errorMsg;
    }

    public static class ExchangePopUpInfoBean {
        public String title;
        public String subtitle;
        public RichTextRange textRange;
    }

    /** The highlighted part of a text: its start and length. */
    public static class RichTextRange {
        public int location;
        public int length;
    }

    public static class MarketingInfoBean {
        public String activityListId;
        public String activityListType;
        /** Milliseconds, the server's clock. */
        public long endTime;
        public long systemTime;
    }

    public static class MicroSeriesInfoBean {
        public String albumQipuId;
    }

    public static class SuiteInfoBean {
        public String title;
        public String suiteType;
        /** Hundredths of a yuan. */
        public int price;
        public int crossedPrice;
        public int quota;
        public int unlockVideoCnt;
        public String unlockVideoText;
        public RichTextRange textRange;
        public String cornerText;
        public String bottomBannerText;
        public String payCornerText;
        public String payCornerCountDownSecondPrefix;
        public String payCornerCountDownSecondSuffix;
        /** The server's default pick. */
        public boolean selected;
        /** The pick shown in the grid. */
        public boolean isSelected;
        public List<StartUnlockVideoInfoBean> unlockVideoInfos;
        public ActivityInfoBean activityInfoBean;
        public HeadResourceBean headResourceBean;
        public StyleBean styleBean;
    }

    public static class StartUnlockVideoInfoBean {
        public String videoQipuId;
    }

    public static class ActivityInfoBean {
        public String activityId;
        public String activityType;
    }

    public static class HeadResourceBean {
        public String title;
        public String image;
    }

    /** The suite's colours (ARGB). */
    public static class StyleBean {
        public int startBtnColor;
        public int endBtnColor;
        public int btnColor;
        public int borderColor;
        public int borderColorSel;
        public int bgColor;
        public int bgColorSel;
        public int boldBannerBgColor;
        public int boldBannerBgColorSel;
    }

    public static class PayTypeInfoBean {
        /** 1 WeChat, 2 Alipay. */
        public int payType;
        public String name;
        public boolean isSelect;
        public int iconResId;
        public int position;
    }
}
