package org.teldetix.video.ivosbiz.pingback;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.ivos.template.data.ui.element.BaseElement;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticData;
import org.teldetix.video.ivos.template.impl.viewmodel.TemplateViewModel;
import org.teldetix.video.ivos.template.pingback.PingbackHelper;
import org.velreren.android.pingback.biz.PingbackMaker;

/**
 * Sends a template element's show pingback (act 21, the show act the player's pingbacks send) with
 * the element's statistic params and the extras; an element without statistic data sends none.
 */
public class SimplePingbackHelper implements PingbackHelper {

    @Override
    public void sendShowPingback(TemplateViewModel viewModel, BaseElement element, StatisticData statisticData,
                                 Map<String, String> extra) {
        if (statisticData == null) {
            return;
        }
        Map<String, String> params = new HashMap<>(statisticData.getParams());
        if (extra != null) {
            params.putAll(extra);
        }
        PingbackMaker.act("21", params).send();
    }
}
