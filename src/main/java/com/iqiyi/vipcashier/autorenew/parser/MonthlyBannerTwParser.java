/*
 * Builds a MonthlyBannerTw from a response, copying the code and turning each element of
 * data.autopayTWBannerItems into a banner item with image, link and short title. Missing data or a
 * missing array leaves an empty item list.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.MonthlyBannerTw;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthlyBannerTwParser extends PayBaseParser<MonthlyBannerTw>
{
    @Nullable
    @Override
    public MonthlyBannerTw parse(@NonNull JSONObject jsonObject)
    {
        MonthlyBannerTw bannerTw = new MonthlyBannerTw();
        bannerTw.code = readString(jsonObject, "code");
        JSONObject object;
        JSONArray array;
        // data is always created, so callers get a non-null holder even when the response has no
        // data.
        bannerTw.data = new MonthlyBannerTw.BannerData();
        object = readObj(jsonObject, "data");
        if (object != null && readArr(object, "autopayTWBannerItems") != null)
        {
            array = readArr(object, "autopayTWBannerItems");
            for (int index = 0; index < array.length(); index++)
            {
                JSONObject itemObj = readObj(array, index);
                MonthlyBannerTw.BannerData.BannerItem item = new MonthlyBannerTw.BannerData.BannerItem();
                // An item is added even when the element is not an object, which keeps the item
                // count equal to the array length.
                if (itemObj != null)
                {
                    item.bitmapUrl = readString(itemObj, "img");
                    item.h5Url = readString(itemObj, "url");
                    item.shortTitle = readString(itemObj, "shortTitle");
                }
                bannerTw.data.items.add(item);
            }
        }
        return bannerTw;
    }
}
