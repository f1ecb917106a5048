package org.teldetix.video.ivos.template.pingback;

import java.util.Map;

import org.teldetix.video.ivos.template.data.ui.element.BaseElement;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticData;
import org.teldetix.video.ivos.template.impl.viewmodel.TemplateViewModel;

/**
 * Sends the show pingbacks of a template's elements (the engine's user gives it).
 */
public interface PingbackHelper {

    void sendShowPingback(TemplateViewModel viewModel, BaseElement element, StatisticData statisticData,
                          Map<String, String> extra);
}
