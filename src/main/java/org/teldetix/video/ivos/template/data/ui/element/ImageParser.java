/*
 * Adds image fields on top of the common widget parsing. It reads type and url as strings and
 * passes each extendInfo entry to addExtendInfo with its value stringified.
 */
package org.teldetix.video.ivos.template.data.ui.element;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.json.JSONObject;

public class ImageParser extends WidgetParser<ImageData> {
    @Override
    public ImageData createWidget() {
        return new ImageData();
    }

    @Override
    public void parseParams(@NonNull ImageData imageData, @NonNull JSONObject jsonObject) {
        imageData.type = jsonObject.optString("type");
        imageData.url = jsonObject.optString("url");
        JSONObject extendInfo = jsonObject.optJSONObject("extendInfo");
        if (extendInfo != null) {
            Iterator<String> keys = extendInfo.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                imageData.addExtendInfo(k, extendInfo.optString(k));
            }
        }
    }
}
