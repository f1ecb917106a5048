package com.iqiyi.vipcashier.retain.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The retain steps shown before an auto-renew is cancelled.
 */
public class AutoRenewRetainData extends PayBaseModel {
    public String code;
    public List<RetainItem> dataList;

    /** One retain step: its image, texts and up to two buttons with their actions. */
    public static class RetainItem {
        public String id;
        public String type;
        public String page;
        public String block;
        public String imageUrl;
        public String nightImageUrl;
        public boolean hasNightStyle;
        public String title;
        public String titleColor;
        public String content;
        public String buttonStyle;
        public String buttonText;
        public String buttonColor;
        public String clickAction;
        public String btn1Text;
        public String btn1Color;
        public String nightBtn1Color;
        public String btn1Action;
        public String btn1Url;
        public String btn2Text;
        public String btn2Color;
        public String nightBtn2Color;
        public String btn2Action;
        public String btn2Url;
    }
}
