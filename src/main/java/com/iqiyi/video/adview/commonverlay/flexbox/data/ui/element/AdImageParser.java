/*
 * Fills an image widget from JSON after the shared fields are set: source type, url, Lottie source
 * and repeat count, plus a free-form extendInfo map.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 通用浮层广告的图片解析类
 */
public class AdImageParser extends AdWidgetParser<AdImage> {

    @Override
    protected AdImage createWidget() {
        return new AdImage();
    }

    @Override
    protected void parseParams(AdImage image, JSONObject data) {
        image.type = data.optString("type");
        image.url = data.optString("url");
        image.lottieSrc = data.optString("lottieSrc");
        // A missing or non-numeric lottieRepeatCount becomes -1.
        image.lottieRepeatCount = data.optInt("lottieRepeatCount", -1);
        JSONObject extendInfo = data.optJSONObject("extendInfo");
        if (extendInfo != null) {
            Iterator<String> iterator = extendInfo.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each extra value is read with optString and stored as a string, whatever its
                // JSON type.
                image.putExtendInfo(key, extendInfo.optString(key));
            }
        }
    }
}
