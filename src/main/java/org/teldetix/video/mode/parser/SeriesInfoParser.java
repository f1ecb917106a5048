package org.teldetix.video.mode.parser;

import org.teldetix.video.mode.ChainBuilder;
import org.json.JSONObject;

public class SeriesInfoParser {

    /**
     * Null input gives null. Missing fields become "" rather than null, so the builder never
     * receives null strings.
     */
    public static ChainBuilder parseSeriesInfo(JSONObject transactionData) {
        if(transactionData == null) {
            return null;
        }

        ChainBuilder chain = new ChainBuilder();
        String seriesName = transactionData.optString("series_name", "");
        chain.withSeriesName(seriesName);

        String btnIcon = transactionData.optString("btn_icon", "");
        chain.withBtnIcon(btnIcon);

        String layerIcon = transactionData.optString("layer_icon", "");
        chain.withLayerIcon(layerIcon);

        String colorValue = transactionData.optString("color_value", "");
        chain.withColorValue(colorValue);

        return chain;
    }
}
