/*
 * Card action that opens the task_center route, forwarding the event's type when the event carries
 * parameters.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class TaskCenterAction implements ActionHandler {

    @Override
    public boolean execute(Context context, ClickEventBean clickEventBean, ActionAware actionAware) {
        // A null event or eventParam is accepted: the route then gets a null bundle instead of a
        // type.
        Bundle bundle = null;
        if (clickEventBean != null && clickEventBean.eventParam != null) {
            bundle = new Bundle();
            bundle.putInt("type", clickEventBean.eventParam.type);
        }

        // Router's result is returned as the handled flag.
        return  Router.route(context, "task_center", bundle);
    }

    @Override
    public int getActionId() {
        return 401;
    }

    @Override
    public boolean executeOnView(View view, ClickEventBean clickEventBean, ActionAware actionAware) {
        return ActionHandlerDefaults.executeOnView(this, view, clickEventBean, actionAware);
    }
}
