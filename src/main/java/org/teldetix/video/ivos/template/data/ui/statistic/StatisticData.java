package org.teldetix.video.ivos.template.data.ui.statistic;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics parameters of a template element or control.
 */
public class StatisticData {

    public final Map<String, String> params = new HashMap<>();

    /** Adds the other statistics' parameters (a null one adds nothing); they replace equal keys. */
    public void addParams(StatisticData other) {
        if (other != null) {
            params.putAll(other.params);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }
}
