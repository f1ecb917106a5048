package org.teldetix.video.ivos.template.data.ui.ctrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teldetix.video.ivos.template.data.ui.action.ActionData;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticData;

/**
 * A control of a template (its root's click): its actions and statistics.
 */
public class CtrlData {

    public String id;
    public String controlType;
    public StatisticData statistics;
    public Map<String, String> extendStatistics;
    public int statisticsType;
    public final List<ActionData> actions = new ArrayList<>();

    public List<ActionData> getActions() {
        return actions;
    }

    public StatisticData getStatistic() {
        return statistics;
    }

    /** The control's id, the click's event id. */
    public String getEventId() {
        return id;
    }

    public Map<String, String> getExtra() {
        return extendStatistics;
    }
}
