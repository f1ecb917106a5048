package org.teldetix.video.ivos.template.event;

import android.view.View;

import java.util.Map;

import org.teldetix.video.ivos.core.actiontask.base.IActionTask;
import org.teldetix.video.ivos.core.viewmodel.IViewModel;
import org.teldetix.video.ivos.template.data.ui.action.ActionData;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticData;

/**
 * The click of a template's root or button: its action, the view and view model it belongs to,
 * the listener that hears it first, its statistics and the action task made for it.
 */
public abstract class ClickEvent {

    public ActionData action;
    public View view;
    public IViewModel viewModel;
    public TemplateClickListener clickListener;
    public String eventId;
    public Map<String, String> extra;
    public IActionTask actionTask;

    private StatisticData mStatistic;

    public ActionData getActionData() {
        return action;
    }

    public void setStatistic(StatisticData statistic) {
        mStatistic = statistic;
    }

    public StatisticData getStatistic() {
        return mStatistic;
    }
}
