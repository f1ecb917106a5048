/*
 * Card action for the expression list in the user center. A logged-out user is sent to login
 * instead, and the list opens only when the user is logged in.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.view.View;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * 主题商店，表情包
 */
public class DecorateExpressionAction implements ActionHandler {
    @Override
    public boolean execute(Context context, ClickEventBean clickEventBean, ActionAware actionAware) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
        } else {
            // open_second_page is passed as false.
            March.newRequest("user_center_component", context, "decorate_list_expression")
                    .extra("open_second_page", false).build().run();
        }
        // True in both cases, so a click that only started login still counts as handled.
        return true;
    }

    @Override
    public int getActionId() {
        return 525;
    }

    @Override
    public boolean executeOnView(View view, ClickEventBean clickEventBean, ActionAware actionAware) {
        return ActionHandlerDefaults.executeOnView(this, view, clickEventBean, actionAware);
    }
}
