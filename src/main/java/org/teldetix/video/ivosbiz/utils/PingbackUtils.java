package org.teldetix.video.ivosbiz.utils;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.template.data.block.BlockData;
import org.teldetix.video.ivos.template.data.ui.TemplateData;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticData;
import org.teldetix.video.ivos.template.event.ClickEvent;
import org.velreren.android.pingback.biz.PingbackMaker;

/**
 * The IVOS sections' pingbacks: a click (act 20) with the clicked element's statistics and the
 * event's extras, a section's show (act 21) with its template's statistics and the extras. The
 * second pingback channel (pingback2) goes through the long-term act. Nothing to tell: nothing sent.
 */
public class PingbackUtils {

    public static void sendClickPingback(IVOSContext ivosContext, ClickEvent event) {
        Map<String, String> params = collect(event.getStatistic(), event.extra);
        if (params != null) {
            PingbackMaker.act("20", params).send();
        }
    }

    public static void sendShowPingback(IVOSContext ivosContext, BlockData blockData, boolean pingback2,
                                        Map<String, String> extras) {
        TemplateData viewData = blockData.getViewData();
        Map<String, String> params = collect(viewData != null ? viewData.getStatistic() : null, extras);
        if (params == null) {
            return;
        }
        if (pingback2) {
            PingbackMaker.longyuanAct("21", params).send();
        } else {
            PingbackMaker.act("21", params).send();
        }
    }

    private static Map<String, String> collect(StatisticData statistic, Map<String, String> extras) {
        if (statistic == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>(statistic.getParams());
        if (extras != null) {
            params.putAll(extras);
        }
        return params;
    }
}
