package org.velreren.android.analytics;

import androidx.annotation.Nullable;

import org.velreren.android.analytics.annotations.StatisticsModel;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.biz.PingbackMaker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns statistics into pingbacks of the pingback SDK: an action pingback ("t" names its type)
 * with the statistics' parameters.
 */
public final class StatisticsConverter {
    private static final String KEY_TYPE = "t";

    private StatisticsConverter() {
    }

    /** The parameters of statistics, in order; null for none. */
    @Nullable
    public static Map<String, String> buildParametersMap(@Nullable IStatistics statistics) {
        return statistics == null ? null : new LinkedHashMap<>(statistics.toMap());
    }

    /**
     * The pingback of a statistics model; null when it has no type. A model that fills the common
     * parameters itself (StatisticsModel.addCommonParameters = false) is sent with its own only.
     */
    @Nullable
    public static Pingback fromStatistics(@Nullable IStatistics statistics) {
        if (statistics == null) {
            return null;
        }
        StatisticsModel model = statistics.getClass().getAnnotation(StatisticsModel.class);
        boolean addCommon = model == null || model.addCommonParameters();
        Pingback pingback = fromMap(statistics.toMap());
        if (pingback != null && !addCommon) {
            pingback.setParameterAppender(null);
        }
        return pingback;
    }

    /** The action pingback of a parameter map; null when the map names no type. */
    @Nullable
    public static Pingback fromMap(@Nullable Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        String type = params.get(KEY_TYPE);
        if (type == null || type.isEmpty()) {
            return null;
        }
        Map<String, String> rest = new LinkedHashMap<>(params);
        rest.remove(KEY_TYPE);
        return PingbackMaker.act(type, rest);
    }
}
