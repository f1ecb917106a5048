/*
 * Holds three lists: rights with title, icon and focus; services with title, desc and img; and
 * welfare items with url, img and shortTitle. All three lists start null.
 */
package org.velreren.android.video.pay.monthly.models;

import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class MonthlyRights extends PayBaseModel {
    public List<Right> mRightList;
    public List<Service> mServiceList;
    public List<Welfare> mWelfareList;

    public static class Right {
        public String title;
        public String icon;
        public String focus;
    }

    public static class Service {
        public String title;
        public String desc;
        public String img;
    }

    public static class Welfare {
        public String url;
        public String img;
        public String shortTitle;
    }
}
