/*
 * Copies four display strings from a JSON object into a ChainBuilder in a fixed order: series
 * name, button icon, layer icon, then color value. A missing key becomes an empty string, and null
 * input yields null instead of a builder.
 */
package org.teldetix.video.mode.parser;

import org.teldetix.video.mode.ChainBuilder;
import org.json.JSONObject;

public class SeriesInfoParser {

    public static ChainBuilder parseSeriesInfo(JSONObject transactionData) {
        if(transactionData == null) {
            return null;
        }

        ChainBuilder chain = new ChainBuilder();
        String seriesName = transactionData.optString("series_name", "");
        chain.withFirst(seriesName);

        String btnIcon = transactionData.optString("btn_icon", "");
        chain.withSecond(btnIcon);

        String layerIcon = transactionData.optString("layer_icon", "");
        chain.withThird(layerIcon);

        String colorValue = transactionData.optString("color_value", "");
        chain.withFourth(colorValue);

        return chain;
    }
}
