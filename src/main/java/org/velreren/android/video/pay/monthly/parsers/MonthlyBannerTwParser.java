/*
 * Turns a banner response into a MonthlyBannerTw holding the code and one Banner per element of
 * data.autopayTWBannerItems. It maps img, url and shortTitle onto bitmapUrl, h5Url and h5Title. It
 * returns null only for a null input; a missing data object or array still yields a result whose
 * Data has no banners added.
 */
package org.velreren.android.video.pay.monthly.parsers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.monthly.models.MonthlyBannerTw;

public class MonthlyBannerTwParser extends PayBaseParser<MonthlyBannerTw> {
    @Override
    public MonthlyBannerTw parse(JSONObject data) {
        MonthlyBannerTw result = null;
        if (data != null) {
            result = new MonthlyBannerTw();
            result.code = readString(data, "code");
            result.data = new MonthlyBannerTw.Data();
            JSONObject dataObj = readObj(data, "data");
            if (dataObj != null) {
                if (readArr(dataObj, "autopayTWBannerItems") != null) {
                    JSONArray jsonArray = readArr(dataObj, "autopayTWBannerItems");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = readObj(jsonArray, i);
                        MonthlyBannerTw.Data.Banner banner = new MonthlyBannerTw.Data.Banner();
                        // A non-object element still produces a Banner, just with no fields set,
                        // so imgList keeps one entry per array position.
                        if (jsonObject != null) {
                            banner.bitmapUrl = readString(jsonObject, "img");
                            banner.h5Url = readString(jsonObject, "url");
                            banner.h5Title = readString(jsonObject, "shortTitle");
                        }
                        result.data.imgList.add(banner);
                    }
                }
            }
        }
        return result;
    }
}
