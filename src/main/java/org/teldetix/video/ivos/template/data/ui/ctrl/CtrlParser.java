/*
 * Builds the CtrlData for an interactive control from its JSON. It copies the id and control type
 * directly. Statistics go through a StatisticParser and extended statistics through
 * StatisticHelper. Entries of actionList go through an ActionParser. Both sub-parsers are created
 * once per CtrlParser and reused on every parse call.
 */
package org.teldetix.video.ivos.template.data.ui.ctrl;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.template.data.IDataParser;
import org.teldetix.video.ivos.template.data.ui.action.ActionData;
import org.teldetix.video.ivos.template.data.ui.action.ActionParser;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticData;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticHelper;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticParser;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName CtrlParser
 * @Description:
 * 交互事件控件原材料解析器，解析成数据model
 */
public class CtrlParser implements IDataParser<CtrlData> {
    private final IDataParser<StatisticData> mStatisticParser = new StatisticParser();
    private final IDataParser<ActionData> mActionDataParser = new ActionParser();

    @Override
    public CtrlData parse(@NonNull JSONObject jsonObject) {
        CtrlData ctrlData = new CtrlData();
        ctrlData.id = jsonObject.optString("id");
        ctrlData.controlType = jsonObject.optString("controlType");

        final JSONObject statistics = jsonObject.optJSONObject("statistics");
        if (statistics != null) {
            ctrlData.statistics = mStatisticParser.parse(statistics);
        }
        ctrlData.extendStatistics = StatisticHelper.parseExtendStatistics(jsonObject.optJSONObject("extendStatistics"));
        // optInt falls back to 1 when statisticsType is missing or cannot be read as a number.
        ctrlData.statisticsType = jsonObject.optInt("statisticsType", 1);

        final JSONArray actionArray = jsonObject.optJSONArray("actionList");
        // Without an actionList the control is still valid; it is returned with its actions
        // collection as constructed.
        if (actionArray == null) {
            return ctrlData;
        }
        for (int i = 0; i < actionArray.length(); i++) {
            JSONObject item = actionArray.optJSONObject(i);
            // Non-object entries and actions rejected by ActionParser are dropped while the rest
            // keep their array order. For example, [a, 5, b] yields [a, b].
            if (item == null) {
                continue;
            }
            final ActionData result = mActionDataParser.parse(item);
            if (result != null) {
                ctrlData.actions.add(result);
            }
        }
        return ctrlData;
    }
}
