/*
 * Turns a banner response into a MonthlyBannerTw whose data holds one Banner per element of
 * data.autopayTWBannerItems. Each Banner carries an image URL, a page URL and a short title.
 */
package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyBannerTw;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthlyBannerTwParser extends PayBaseParser<MonthlyBannerTw> {

    @Nullable
    @Override
    public MonthlyBannerTw parse(@NonNull JSONObject obj) {
        MonthlyBannerTw banner = new MonthlyBannerTw();
        banner.code = readString(obj, "code");
        // The holder is created before any check, so banner.data is non-null even when the
        // response has no banner array.
        banner.data = new MonthlyBannerTw.Data();

        JSONObject data = readObj(obj, "data");
        // The array is read twice: once to test it and once to use it.
        if (data != null && readArr(data, "autopayTWBannerItems") != null) {
            JSONArray autopayTWBannerItems = readArr(data, "autopayTWBannerItems");
            for (int i = 0; i < autopayTWBannerItems.length(); i++) {
                JSONObject item = readObj(autopayTWBannerItems, i);
                MonthlyBannerTw.Data.Banner bannerItem = new MonthlyBannerTw.Data.Banner();
                // When item is null, a Banner with unset fields is still added, so imgList gets
                // one entry per array element.
                if (item != null) {
                    bannerItem.bitmapUrl = readString(item, "img");
                    bannerItem.h5Url = readString(item, "url");
                    bannerItem.h5Title = readString(item, "shortTitle");
                }
                banner.data.imgList.add(bannerItem);
            }
        }
        return banner;
    }
}
