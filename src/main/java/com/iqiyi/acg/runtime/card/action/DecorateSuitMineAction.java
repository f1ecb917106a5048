/*
 * Card action that opens decorate_suit_mine in the user center through March, or starts login when
 * the user is logged out.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.view.View;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class DecorateSuitMineAction implements ActionHandler {
    @Override
    public boolean execute(Context context, ClickEventBean clickEventBean, ActionAware actionAware) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
        } else {
            March.newRequest("user_center_component", context, "decorate_suit_mine").build().run();
        }
        // Returns true whether it opened the page or started login.
        return true;
    }

    @Override
    public int getActionId() {
        return 523;
    }

    @Override
    public boolean executeOnView(View view, ClickEventBean clickEventBean, ActionAware actionAware) {
        return ActionHandlerDefaults.executeOnView(this, view, clickEventBean, actionAware);
    }
}
