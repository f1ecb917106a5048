/*
 * Holds a banner response: a code plus a data block whose imgList starts empty. Each banner has an
 * H5 address, an H5 title and an image address.
 */
package com.iqiyi.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

public class MonthlyBannerTw extends PayBaseModel{
    public String code;
    public Data data;

    public static class Data{
        public List<Banner> imgList = new ArrayList<Banner>();
        public static class Banner{
            public String h5Url;
            public String h5Title;
            public String bitmapUrl;
        }
    }
}
