package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

/**
 * The common buy data of a video: the new layout's QiyiComBuyData, or the old one's content info, user rights and purchases.
 */
public class BuyCommonData implements Serializable {
    private QiyiComBuyData qiyiComBuyData;
    public ContentInfo contentInfo;
    public List<UserRight> userRights;
    public List<Purchase> purchases;

    /** The text about the content. */
    public static class ContentInfo implements Serializable {
        public String info;
    }

    /** A right the user holds (a coupon ...): usable, what it exchanges for, its text and link. */
    public static class UserRight implements Serializable {
        public int usable;
        public int exchangeType;
        public int rightsType;
        public String exchange;
        public String info;
        public String url;
        public String imgUrl;
    }

    /** A way to buy: its text, type, link and image. */
    public static class Purchase implements Serializable {
        public String info;
        public String copyWriting;
        public String url;
        public String imgUrl;
        public int type;
    }

    public QiyiComBuyData getQiyiComBuyData() {
        return qiyiComBuyData;
    }

    public void setQiyiComBuyData(QiyiComBuyData qiyiComBuyData) {
        this.qiyiComBuyData = qiyiComBuyData;
    }
}
