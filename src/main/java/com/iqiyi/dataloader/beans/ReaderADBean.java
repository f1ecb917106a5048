/*
 * Holds an ad response for the reader. adSlots contain Ads, each Ad points to its CreativeObject
 * and AdConfigInfo, and nfc lists entries with Child items. Every nested class is a non-static
 * inner class, so each instance keeps a reference to an enclosing ReaderADBean.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ReaderADBean extends AcgSerializeBean {

    /**
     * These lists start as null rather than empty, so callers must check for null before iterating
     * if nothing has set them.
     */
    public List<String> reqTemplateTypes = null;
    public List<Nfc> nfc = null;
    public List<AdSlot> adSlots = null;
    public long customStatus;
    public String ims;
    public String videoEventId;

    public String sei;

    public class Ad extends AcgSerializeBean {

        /**
         * 创意类信息
         */
        public CreativeObject creativeObject;
        /**
         * 模板类型
         */
        public String templateType;
        public String creativeType;
        public String timePosition;
        public AdConfigInfo adConfigInfo;
        /**
         * 点击推广链接
         */
        public String clickThroughUrl;
        public String clickThroughType;
        /**
         * order and orderItemType are boxed Longs, so they stay null when unset instead of 0.
         */
        public Long order;
        public Long orderItemType;
    }

    /**
     * Groups one position's ads; like the outer lists, ads starts as null.
     */
    public class AdSlot extends AcgSerializeBean {
        public List<Ad> ads = null;
        /**
         * 广告位id
         */
        public String adZoneId;
        /**
         * 空包广告相关监控上报
         */
        public EmptyTracking emptyTracking;
    }

    public class Child extends AcgSerializeBean {
        public Long order;
        public Long id;
        public String name;
    }

    public class Nfc extends AcgSerializeBean {
        public Long id;
        public Long order;
        public String name;
        public List<Child> child = null;
    }

    /**
     * Carries a single string w and is reached only through EmptyTracking.timeSlices.
     */
    public class TimeSlice extends AcgSerializeBean {
        public String w;
    }

    public class CreativeObject extends AcgSerializeBean {

        public Long templateId;
        public String url;
        public String coverUrl;
        public String duration;
        public String tvId;
        public String title;
        /**
         * 信息流唯一标志
         */
        public String feedId;
        public String needAdBadge;
        public String autoOpenLandingPage;
        public String appName;
        /**
         * 客户端下载展示的icon
         */
        public String appIcon;
        /**
         * 要下载的安装包名字
         */
        public String apkName;
        /**
         * ios AppStore下载id
         */
        public String appleId;
        public String buttonTitle;
        public String adTag;
        public String account;
        public String background;
        public String tvTitle;
        public String portrait;
        public String detailPage;
        public Long playSource;
        public Long qipuid;
    }

    public class EmptyTracking extends AcgSerializeBean {
        public List<TimeSlice> timeSlices = null;
    }

    /**
     * Both settings are boxed Longs and are null when absent, so unboxing one without a check
     * throws NullPointerException.
     */
    public class AdConfigInfo extends AcgSerializeBean {
        public Long adSkipTime;
        public Long autoPlaySwitchDt;
    }
}
