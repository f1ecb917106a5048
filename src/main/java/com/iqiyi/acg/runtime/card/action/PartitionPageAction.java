/*
 * Card action that opens partition_page in COMMUNITY_COMPONENT through March for any click,
 * ignoring the event, and reports the click as handled.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.view.View;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class PartitionPageAction implements ActionHandler{


    @Override
    public boolean execute(Context context, ClickEventBean clickEventBean, ActionAware actionAware) {
        March.newRequest("COMMUNITY_COMPONENT", context, "partition_page").build().run();

        return true;
    }


    @Override
    public int getActionId() {
        return 805;
    }

    @Override
    public boolean executeOnView(View view, ClickEventBean clickEventBean, ActionAware actionAware) {
        return ActionHandlerDefaults.executeOnView(this, view, clickEventBean, actionAware);
    }
}
