/*
 * Card action that opens the cartoon_chase route and ignores the click event's parameters.
 * ActionManager registers it under the id from getActionId, and the View path is left to
 * ActionHandlerDefaults.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.view.View;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class CartoonChaseAction implements ActionHandler{
    @Override
    public boolean execute(Context context, ClickEventBean clickEventBean, ActionAware actionAware) {
        // Router's result is returned, so a failed route reports false.
        return Router.route(context, "cartoon_chase", null);
    }

    @Override
    public int getActionId() {
        return 403;
    }

    @Override
    public boolean executeOnView(View view, ClickEventBean clickEventBean, ActionAware actionAware) {
        return ActionHandlerDefaults.executeOnView(this, view, clickEventBean, actionAware);
    }

}
