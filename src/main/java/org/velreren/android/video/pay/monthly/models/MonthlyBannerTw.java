/*
 * Holds a code and a Data whose imgList of banners, each an image URL, title and page URL, starts
 * as an empty list rather than null.
 */
package org.velreren.android.video.pay.monthly.models;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class MonthlyBannerTw extends PayBaseModel {
    public String code;
    public Data data;

    public static class Data {
        public List<Banner> imgList = new ArrayList<>();

        public static class Banner {
            public String bitmapUrl;
            public String h5Title;
            public String h5Url;
        }
    }
}
