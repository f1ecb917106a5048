package org.teldetix.video.ivos.template.event;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.ivos.R;
import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.actiontask.base.ActionTaskContext;
import org.teldetix.video.ivos.core.actiontask.base.ActionTaskFactory;
import org.teldetix.video.ivos.core.actiontask.base.IActionTask;
import org.teldetix.video.ivos.core.section.ISection;

/**
 * The click listener of the templates' views: a click (the event in the view's tag) goes to its
 * view model, then its section; when neither handles it, the action task that its action names
 * runs.
 */
public class EventDispatcher implements View.OnClickListener {

    private final IVOSContext mIVOSContext;
    private final List<ActionTaskFactory> mActionTaskFactories = new ArrayList<>();

    public EventDispatcher(IVOSContext ivosContext) {
        mIVOSContext = ivosContext;
    }

    public void registerActionTaskFactories(List<ActionTaskFactory> factories) {
        if (factories != null) {
            mActionTaskFactories.addAll(factories);
        }
    }

    /** Gives the event the action task of its action (the first factory that makes one). */
    public void prepareEvent(ClickEvent event) {
        if (event == null || event.actionTask != null || event.getActionData() == null) {
            return;
        }
        String actionName = event.getActionData().getActionUrl();
        for (ActionTaskFactory factory : mActionTaskFactories) {
            IActionTask<?, ?> task = factory.create(actionName);
            if (task != null) {
                event.actionTask = task;
                return;
            }
        }
    }

    /** Prepares the event and binds its task to the event's context before the template shows. */
    public void preloadEvent(ClickEvent event) {
        prepareEvent(event);
        if (event != null && event.actionTask != null) {
            event.actionTask.bindData(createTaskContext(event), event);
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag(R.id.tag_key_ivos_click_event);
        if (!(tag instanceof ClickEvent)) {
            return;
        }
        ClickEvent event = (ClickEvent) tag;
        if (event.clickListener != null && event.clickListener.onClick(view, event)) {
            return;
        }
        ISection section = event.viewModel != null ? event.viewModel.getSection() : null;
        if (section instanceof TemplateClickListener && ((TemplateClickListener) section).onClick(view, event)) {
            return;
        }
        prepareEvent(event);
        if (event.actionTask != null) {
            event.actionTask.execute(createTaskContext(event), event);
        }
    }

    private ActionTaskContext createTaskContext(ClickEvent event) {
        ISection section = event.viewModel != null ? event.viewModel.getSection() : null;
        return new ActionTaskContext(mIVOSContext, section != null ? section.getViewModelRoot() : null, section);
    }
}
