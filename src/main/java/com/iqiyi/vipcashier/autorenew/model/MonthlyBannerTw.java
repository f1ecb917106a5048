/*
 * Holds the banner response: a code and a data holder whose items list MonthlyBannerTwParser
 * fills, one entry per array element.
 */
package com.iqiyi.vipcashier.autorenew.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

public class MonthlyBannerTw extends PayBaseModel
{
    public String code;
    public BannerData data;

    public static class BannerData
    {
        /**
         * Starts empty; entries built from non-object array elements keep all fields null.
         */
        public List<BannerItem> items = new ArrayList<>();

        public static class BannerItem
        {
            public String bitmapUrl;
            public String h5Url;
            public String shortTitle;
        }
    }
}
