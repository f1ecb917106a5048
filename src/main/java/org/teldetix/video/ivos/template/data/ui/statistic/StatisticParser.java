package org.teldetix.video.ivos.template.data.ui.statistic;

import org.teldetix.video.ivos.template.data.IDataParser;
import org.json.JSONObject;

/**
 * Reads a "statistics" object: each key with its value as a string.
 */
public class StatisticParser implements IDataParser<StatisticData> {

    @Override
    public StatisticData parse(JSONObject json) {
        StatisticData statisticData = new StatisticData();
        statisticData.params.putAll(StatisticHelper.parseExtendStatistics(json));
        return statisticData;
    }
}
