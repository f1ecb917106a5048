/*
 * Card action that opens the classify_detail route, passing the event's category name when it has
 * one. ActionManager registers it under the id from getActionId, and the View path goes through
 * ActionHandlerDefaults.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class ClassifyDetailAction implements ActionHandler {
    @Override
    public boolean execute(Context context, ClickEventBean clickEventBean, ActionAware actionAware) {
        // Without eventParam there is nothing to read, so the click is reported as not handled.
        if (clickEventBean.eventParam == null) {
            return false;
        }
        Bundle bundle = new Bundle();

        // An empty name is left out, so the bundle may be routed with no entries.
        if (!TextUtils.isEmpty(clickEventBean.eventParam.categoryName))
            bundle.putString("categoryName", clickEventBean.eventParam.categoryName);

        return Router.route(context, "classify_detail", bundle);
    }

    @Override
    public int getActionId() {
        return 402;
    }

    @Override
    public boolean executeOnView(View view, ClickEventBean clickEventBean, ActionAware actionAware) {
        return ActionHandlerDefaults.executeOnView(this, view, clickEventBean, actionAware);
    }

}
